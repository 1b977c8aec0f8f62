/*
 * Compresses, one at a time, the selected photos that the database does not already mark as
 * compressed, showing a count, a progress bar and a remaining estimate. onCreate filters the
 * shared PhotoList selection into images. compressNext and the compression listener then drive a
 * loop through handler messages: each skipped, compressed or failed photo bumps compressedCount
 * and posts a progress message that calls compressNext again. When the count reaches the total, a
 * finish message opens ProgrssFinishActivity with the saved-space string and the photo count, then
 * closes this screen. The active flag halts the loop once the user leaves or the activity is
 * destroyed.
 */
package com.video.player.vclplayer.gui;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.video.player.vclplayer.Dao.PhotoDao;
import com.video.player.vclplayer.Dao.PhotoTableItem;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.gui.audio.photo.PhotoList;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpImageItem;
import com.video.player.vclplayer.util.FileUtil;
import com.video.player.vclplayer.util.MediaVaultUtil;
import com.video.player.vclplayer.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 压缩界面
 */
public class CompressionProgressActivity extends BaseActivity {
    @BindView(R.id.progress_text)
    TextView progressText;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.left_time_text)
    TextView leftTimeText;
    private ArrayList<PhotoUpImageItem> images;
    /**
     * Holds both the index of the next photo in images and the number handled so far. Skipped and
     * failed photos are counted too.
     */
    private int compressedCount = 0;
    /**
     * Fixed in onCreate as the size of the filtered list, and used as the progress bar's maximum.
     */
    private int total;
    /**
     * Copied unchanged from the starting intent's savedSpace extra to the finish screen's
     * saveSpace extra.
     */
    private String savedSpace;
    private ContentResolver cr;
    private PhotoDao dao;
    private ActionBar actionBar;
    private final int messageProgress = 0;
    private final int messageFinish = 1;
    /**
     * Once cleared, queued messages are ignored, so no further compression or navigation starts
     * after the user leaves.
     */
    private boolean active = true;

    /**
     * Created on the main thread, so compressNext and openFinishScreen run there, wherever the
     * listener that posts the messages is called from.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case messageProgress:
                    if (active)
                        compressNext();
                    break;
                case messageFinish:
                    if (active)
                        openFinishScreen();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs when the count reaches the total. Calling finish removes this screen, so going back
     * from the result does not return here.
     */
    private void openFinishScreen() {
        //跳转至ProgrssFinishActivity
        Intent intent = new Intent(this, ProgrssFinishActivity.class);
        intent.putExtra("saveSpace", savedSpace);
        intent.putExtra("num", total);
        Firebase.getInstance(this).logEvent("CompressionProgressActivity", "跳转ProgrssFinishActivity");
        startActivity(intent);
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compression_progress);
        images = new ArrayList<PhotoUpImageItem>();

        ButterKnife.bind(this);
        Intent intent = getIntent();

        Firebase.getInstance(this).logEvent("CompressionProgressActivity", "进入");
        dao = new PhotoDao(this);
        // Items of type 5 are left out. Every other item is kept unless its first database row has
        // isCompressed equal to "A".
        for (PhotoUpImageItem photo : PhotoList.getInstance().getPhotoItems()) {
            if (photo.getType() != 5) {
                List<PhotoTableItem> listItems = dao.queryByPath(photo.getImagePath());
                if (listItems != null && listItems.size() != 0) {
                    String compressed = listItems.get(0).isCompressed;
                    if (compressed != null && compressed.equals("A")) {

                    } else {
                        images.add(photo);
                    }
                } else {
                    images.add(photo);
                }
            }
        }

        cr = getContentResolver();
        savedSpace = intent.getStringExtra("savedSpace");
        total = images.size();
        progressBar.setMax(total);

        setSupportActionBar((Toolbar) findViewById(R.id.toobar_compression_progress));
        actionBar = getSupportActionBar();
        updateProgressText();
        // Starting at 0 and calling compressNext directly handles the first photo now. An empty
        // selection makes total 0 and goes straight to the finish message.
        compressedCount = 0;
        compressNext();
    }

    @Override
    protected void onStart() {
        super.onStart();
        int themeId = PreferUtils.getThemeId(VLCApplication.getContext());
        // Theme ids 0 and -1 both fall back to the default skin colour. Any other id indexes the
        // Util background and status-bar arrays, so it must lie within them.
        if (themeId != -1 && themeId != 0) {
            actionBar.setBackgroundDrawable(this.getResources().getDrawable(Util.actionBarBackgrounds[themeId]));
            Util.setStatusBarColor(this, Util.statusBarColors[themeId] );

        } else {
            int color = getResources().getColor(R.color.skin_bg_main);
            ColorDrawable drawable = new ColorDrawable(color);
            actionBar.setBackgroundDrawable(drawable);
            Util.setStatusBarColor(this, Util.statusBarColors[0]);
        }
    }

    private void compressNext() {
        updateProgressText();
        progressBar.setProgress(compressedCount);

        // Each photo's row is checked again here, so a photo marked "A" since onCreate is counted
        // and skipped rather than compressed.
        if (compressedCount < total) {
            PhotoUpImageItem photo = images.get(compressedCount);
            List<PhotoTableItem> listItems = dao.queryByPath(photo.getImagePath());

            if (listItems != null && listItems.size() != 0) {
                String compressed = listItems.get(0).isCompressed;
                if (compressed != null && compressed.equals("A")) {
                    compressedCount++;
                    // Posting a message instead of calling compressNext directly unwinds the stack
                    // between photos and gives the active flag a chance to stop the loop.
                    handler.sendEmptyMessage(messageProgress);

                } else {
                    compressImage(photo);
                }
            } else {
                compressImage(photo);
            }
        } else {
            handler.sendEmptyMessage(messageFinish);
        }
    }

    /**
     * Runs one photo through Luban at THIRD_GEAR with the listener below. Both success and error
     * count the photo and post the next progress message, which keeps the loop going.
     */
    private void compressImage(final PhotoUpImageItem photo) {
        File file = new File(photo.getImagePath());
        Luban.a(this)
                .a(file)
                .a(Luban.THIRD_GEAR)
                .a(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        if (file != null & file.exists()) {
                            Log.e("AAA", "onSuccess:11 " + file.getAbsolutePath());
                        }

                        final String url = photo.getImagePath();
                        File original = new File(url);

                        // Marks the original path as compressed. The first matching row is
                        // updated; if there is none, a new row is inserted whose id is the current
                        // time in milliseconds.
                        List<PhotoTableItem> listItems = dao.queryByPath(url);
                        if (listItems != null && !listItems.isEmpty()) {
                            PhotoTableItem row = listItems.get(0);
                            row.isCompressed = "A";
                            dao.update(row);
                        } else {
                            PhotoTableItem row = new PhotoTableItem();
                            row.isCompressed = "A";
                            row.URL = url;
                            row.id = System.currentTimeMillis();
                            dao.insert(row);
                        }
                        // The compressed output is copied over the original path, replacing its
                        // contents. An IOException is only printed; the loop still continues, and
                        // the row stays marked "A".
                        try {
                            scanImageFile(photo);
                            FileUtil.copyFile(file, original);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The photo is then registered in the MediaStore through the content
                        // resolver obtained in onCreate.
                        MediaVaultUtil.insertPhotoToMediaStore(cr, photo);
                        if (file != null & file.exists()) {
                            Log.e("AAA", "onSuccess: 22 " + file.getAbsolutePath());
                        }
                        compressedCount++;
                        handler.sendEmptyMessage(messageProgress);
                    }

                    // A failed photo is still counted so the loop moves on. Its row is not marked,
                    // so a later visit to this screen includes it again.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(CompressionProgressActivity.this, "Error", Toast.LENGTH_SHORT).show();

                        compressedCount++;
                        handler.sendEmptyMessage(messageProgress);
                    }
                }).a();
    }

    private void scanImageFile(PhotoUpImageItem photo) {
        final String filePath = photo.getImagePath();
        Util.scanMediaFile(filePath);
    }

    /**
     * Example: with total 10 and compressedCount 3, the text reads 3/10 and the estimate shows 7
     * between the left-time and seconds labels, one second per remaining photo.
     */
    private void updateProgressText() {
        progressText.setText(compressedCount + "/" + total);
        String timeLeft = getResources().getString(R.string.notice_compression_left_time);
        String seconds = getResources().getString(R.string.seconds);
        leftTimeText.setText(timeLeft + (total - compressedCount) + seconds);
    }

    /**
     * Clearing active stops any message still queued from continuing compression or opening the
     * finish screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        active = false;
        finish();
    }

    /**
     * The toolbar's home button ends the screen the same way Back does, clearing active first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                active = false;
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Also covers other ways the activity ends, so any message that arrives afterwards does
     * nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }

}
