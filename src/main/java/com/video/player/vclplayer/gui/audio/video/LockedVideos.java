/*
 * Keeps chosen videos out of the media library and lists them only after the PIN is accepted.
 * Locking renames the file, saves the media entry as JSON in Prefs under the original path and
 * deletes its media store row. Unlocking looks that JSON up and inserts a media store row again
 * through MediaVaultUtil. Each lock or unlock scans external storage again and rebuilds the list.
 */
package com.video.player.vclplayer.gui.audio.video;

import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.video.player.vclplayer.MediaLibrary;
import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.audio.lock.LockFragment;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.gui.audio.lock.Prefs;
import com.video.player.vclplayer.gui.audio.lock.VideoEntity;
import com.video.player.vclplayer.util.MediaVaultUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The vault, shown behind the PIN (LockFragment). A locked video is its file renamed to
 * "<path>.txt" and taken out of the media store, its row's data kept in Prefs under its path;
 * unlocking renames it back and inserts it again with that data through MediaVaultUtil.
 */
public class LockedVideos extends AppCompatActivity implements LockFragment.OnShouldShow {

    /**
     * Case-insensitive, and it must match the whole file name, for example "Clip.MP4.txt". Other
     * ".txt" files are not listed.
     */
    private static final String LOCKED_VIDEO = "(?i).*\\.(mp4|3gp|mkv|mov|flv|rmvb|avi|wmv|webm)\\.txt";

    private static final int MENU_LOCK = 1;
    private static final int MENU_EDIT = 2;
    private static final int MENU_UNLOCK = 3;

    private RecyclerView recyclerView;
    private LockedVideoAdapter adapter;
    /**
     * Kept on the activity so the edit state survives the new adapter made by each reload.
     */
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locked_videos);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_locked_videos));
        recyclerView = (RecyclerView) findViewById(R.id.locked_videos_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Without a PIN the lock asks for a new one (mode 2), otherwise for the PIN (mode 1).
        LockFragment lockFragment = LockFragment.newInstance(TextUtils.isEmpty(PreferUtils.getPinPassword(this)) ? 2 : 1);
        lockFragment.setListener(this);
        // The lock fragment covers the list until onShouldShow(false) hides it.
        getSupportFragmentManager().beginTransaction().replace(R.id.lock_container, lockFragment).commit();
    }

    @Override
    public void onShouldShow(boolean show) {
        // Videos are only loaded once the lock reports it should hide, so adapter stays null until
        // the PIN step is passed.
        if (!show) {
            findViewById(R.id.lock_container).setVisibility(View.GONE);
            loadVideos();
        }
    }

    private void loadVideos() {
        ArrayList<VideoEntity> videos = new ArrayList<VideoEntity>();
        ArrayList<MediaWrapper> playList = new ArrayList<MediaWrapper>();
        // Walks all of external storage recursively, and does so on every reload.
        findLocked(Environment.getExternalStorageDirectory(), videos, playList);
        // A new adapter on each reload, given the current edit mode before any rows are set.
        adapter = new LockedVideoAdapter(this);
        adapter.setEditMode(editMode);
        recyclerView.setAdapter(adapter);
        adapter.updateVideos(videos, 0, playList);
    }

    private void findLocked(File dir, ArrayList<VideoEntity> videos, ArrayList<MediaWrapper> playList) {
        File[] files = dir.listFiles();
        // listFiles returns null for folders that cannot be read, and those are skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findLocked(file, videos, playList);
            } else if (file.getName().matches(LOCKED_VIDEO)) {
                String path = file.getPath();
                VideoEntity video = new VideoEntity();
                // Removes the 4-character ".txt": "/sdcard/a.mp4.txt" becomes "/sdcard/a.mp4", the
                // same key that lock used in Prefs.
                video.setPath(path.substring(0, path.length() - 4));
                video.setLength(file.length());
                video.setTotalSize(Formatter.formatFileSize(this, file.length()));
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    // The duration is a string of milliseconds, or null when the file has none.
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    video.setTotalDuration(duration == null ? null : Long.valueOf(duration));
                } catch (RuntimeException e) {
                    // not a playable file: no duration
                }
                videos.add(video);
                // Uses the renamed file's URI, and keeps playList in the same order as videos.
                playList.add(new MediaWrapper(Uri.fromFile(file)));
            }
        }
    }

    /**
     * Hides a video: renames it to "<path>.txt" and removes its media store row.
     */
    private void lock(MediaWrapper media) {
        String path = media.getUri().getPath();
        // Storing the JSON and deleting the row only happen when the rename works; a failed rename
        // changes nothing, but the list still reloads.
        if (new File(path).renameTo(new File(path + ".txt"))) {
            Prefs.getInstance(this).put(path, new Gson().toJson(media));
            // Deletes by file path, matched against the DATA column, since the row's id is not
            // used here.
            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.VideoColumns.DATA + "=?", new String[]{path});
            MediaLibrary.getInstance().getMediaItems().remove(media);
        }
        loadVideos();
    }

    private void unlock(VideoEntity video) {
        // Gson gives null for a null string, so a video with no saved entry is inserted from its
        // path alone.
        MediaWrapper media = new Gson().fromJson(Prefs.getInstance(this).getString(video.getPath()), MediaWrapper.class);
        MediaVaultUtil.insertVideoToMediaStore(getContentResolver(), media != null ? media : new MediaWrapper(Uri.fromFile(new File(video.getPath()))));
    }

    public void onSelectionChanged() {
        int selected = 0;
        // Counts flagged rows from position 1 on; position 0 is never counted.
        for (int i = 1; i < adapter.getItemCount(); i++) {
            selected += adapter.getVideoAt(i).isShow() ? 1 : 0;
        }
        getSupportActionBar().setSubtitle(getString(R.string.selected_count, selected));
    }

    /**
     * The popup has a single entry, so any choice unlocks the row at the position it was opened
     * for.
     */
    public void showMoreMenu(View anchor, final int position) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        popupMenu.getMenu().add(R.string.unlock);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                unlock(adapter.getVideoAt(position));
                // Reloads right away so that the list shows the result of the unlock.
                loadVideos();
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_LOCK, 0, R.string.lock_video);
        menu.add(0, MENU_EDIT, 0, R.string.edit);
        menu.add(0, MENU_UNLOCK, 0, R.string.unlock);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until the PIN step is passed there is no adapter, and every menu item does nothing.
        if (adapter == null) {
            return true;
        }
        if (item.getItemId() == MENU_LOCK) {
            // The dialog lists the library's video file names, and a choice locks the video at the
            // same index.
            final ArrayList<MediaWrapper> items = MediaLibrary.getInstance().getVideoItems();
            String[] titles = new String[items.size()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = new File(items.get(i).getUri().getPath()).getName();
            }
            new AlertDialog.Builder(this).setItems(titles, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lock(items.get(which));
                }
            }).show();
        } else if (item.getItemId() == MENU_EDIT) {
            editMode = !editMode;
            // Sets the toggled mode on the adapter before the row flags are cleared.
            adapter.setEditMode(editMode);
            adapter.clearShowFlags(true);
        } else if (item.getItemId() == MENU_UNLOCK) {
            // Unlocks every flagged row first and reloads once at the end, so the positions read
            // stay those of the current list.
            for (int i = 1; i < adapter.getItemCount(); i++) {
                if (adapter.getVideoAt(i).isShow()) {
                    unlock(adapter.getVideoAt(i));
                }
            }
            loadVideos();
        }
        return true;
    }
}
