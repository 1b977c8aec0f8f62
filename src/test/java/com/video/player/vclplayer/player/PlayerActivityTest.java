/*
 * These Robolectric tests cover PlayerActivity as four kinds of start reach it: a tap in the Video
 * tab, PlayerActivity.startFromList with a hand-built list, an ACTION_VIEW intent, and a plain
 * start of VideoPlayerActivity. Each test writes small files into a temporary folder and registers
 * them both in MediaStoreProvider and with ShadowMediaPlayer, so the MediaPlayer held by
 * GSYVideoManager can play them. The tests then advance the main looper clock through idle, which
 * lets preparation, auto-advance and ad timers fire. setUp runs first each time; it installs a
 * fresh media store, resets the static show type and points AdUtil at the current Application.
 */
package com.video.player.vclplayer.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.gui.audio.video.VideoGridFragment1;
import com.video.player.vclplayer.gui.audio.video.VideoListAdapter3;
import com.video.player.vclplayer.gui.audio.video.VideoPlayerActivity;
import com.video.player.vclplayer.player.activity.PlayerActivity;
import com.video.player.vclplayer.testing.AppStart;
import com.video.player.vclplayer.testing.MediaStoreProvider;
import com.video.player.vclplayer.util.ad.AdUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player, as the video list and other apps open it, with its controls and pre-roll ad.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * The pre-roll tests show the ad appears for a LONG video and not for a SHORT one. Both values
     * are in ms.
     */
    private static final long SHORT = 60000;
    private static final long LONG = 300000;

    /**
     * Gives each test a fresh folder. playing() resolves names against its root, so file names
     * must be unique within a test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MediaStoreProvider store;

    @Before
    public void setUp() {
        store = MediaStoreProvider.register();
        // The show type is static and survives between tests, and
        // sizeRotateAndMirrorChangeThePicture cycles it. Resetting it gives every test the default
        // starting value.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        AppStart.bindAdUtil();
    }

    /** A video file in the media store that the media player plays for duration ms. */
    private MediaWrapper video(String name, long duration) throws Exception {
        return video(name, duration, System.currentTimeMillis());
    }

    /**
     * The 16 bytes make the file non-empty, so the store row records a size of 16. The same
     * duration goes into the store row and into ShadowMediaPlayer; the int cast holds for values
     * up to about 24 days.
     */
    private MediaWrapper video(String name, long duration, long takenAt) throws Exception {
        File file = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[16]);
        out.close();
        Uri uri = store.addVideo(file, takenAt, duration);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo((int) duration, 10));
        // The returned wrapper carries the content Uri that the store assigned, not a file Uri.
        return new MediaWrapper(uri, name, name, null, "video/mp4", 0, 0, duration);
    }

    /**
     * Each row is exactly one kind: header(false) is a header that is not an ad, and header(true)
     * is an ad that is not a header.
     */
    private static MediaWrapper header(boolean ad) {
        MediaWrapper row = new MediaWrapper();
        row.setHeader(!ad);
        row.setAd(ad);
        return row;
    }

    /**
     * The FragmentActivity only records the intent that startFromList sends. That intent is then
     * used to build PlayerActivity through onCreate..onResume.
     */
    private static PlayerActivity startFromList(ArrayList<MediaWrapper> list, int position) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerActivity.startFromList(host, list, position);
        return Robolectric.buildActivity(PlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void idle(long ms) {
        // Advances the looper clock by ms and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Whether the media player is playing the file of that name. */
    private boolean playing(String name) {
        MediaPlayer mp = GSYVideoManager.instance().getMediaPlayer();
        // The null check covers the time before anything has been prepared. The path comparison
        // tells apart videos that play one after another.
        return mp != null && mp.isPlaying() && shadowOf(mp).getDataSource()
                .equals(DataSource.toDataSource(new File(folder.getRoot(), name).getAbsolutePath()));
    }

    /** The Video tab of the main screen, once its media store scan has been listed. */
    private static RecyclerView videoTab(MainActivity main) throws InterruptedException {
        // The pager is measured and laid out before its fragments are searched. The last
        // VideoGridFragment1 found is used, and if there is none, tab stays null and getView
        // throws.
        layout(main.findViewById(R.id.pager));
        VideoGridFragment1 tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoGridFragment1) {
                tab = (VideoGridFragment1) fragment;
            }
        }
        RecyclerView grid = (RecyclerView) tab.getView().findViewById(R.id.video_grid);
        // Polls up to 250 times with a 20 ms real sleep, about 5 s in all, so work done outside
        // the main looper can post its rows before idle runs them.
        for (int i = 0; i < 250 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layout(grid);
        return grid;
    }

    /**
     * A 1080x4000 area lets every row of these short lists be laid out, so
     * findViewHolderForAdapterPosition finds the tapped row.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    @Test
    public void tappingAVideoInTheVideoTabPlaysItAndWalksTheListToItsEnds() throws Exception {
        for (int day = 1; day <= 3; day++) {
            // The videos are dated 1, 2 and 3 days back, for example now minus 86400000 ms for
            // day1. The grid's order is the app's, so the test reads the names back from the
            // adapter.
            video("day" + day + ".mp4", SHORT, System.currentTimeMillis() - day * 86400000L);
        }
        MainActivity main = (MainActivity) AppStart.launch(new Intent(Intent.ACTION_MAIN));
        RecyclerView grid = videoTab(main);
        VideoListAdapter3 rows = (VideoListAdapter3) grid.getAdapter();
        List<String> videos = new ArrayList<>();
        int tapped = -1;
        // Header and ad rows are skipped. tapped takes the adapter position of the row that makes
        // videos two long, which is the second video row.
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (!rows.getItem(i).isHeader() && !rows.getItem(i).isAd()) {
                videos.add(new File(rows.getItem(i).getUri().getPath()).getName());
                tapped = videos.size() == 2 ? i : tapped;
            }
        }
        assertEquals(3, videos.size());
        grid.findViewHolderForAdapterPosition(tapped).itemView.performClick();
        PlayerActivity player = (PlayerActivity) AppStart.follow(main);
        idle(100);
        assertEquals(videos.get(1), ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertTrue(playing(videos.get(1)));

        // From index 1, next moves to index 2. A further next at the end shows the toast and
        // leaves index 2 playing.
        player.findViewById(R.id.iv_next).performClick();
        idle(100);
        assertTrue(playing(videos.get(2)));
        player.findViewById(R.id.iv_next).performClick();
        assertEquals(player.getString(R.string.no_videos_can_play), ShadowToast.getTextOfLatestToast());
        assertTrue(playing(videos.get(2)));

        // Two presses of previous move from index 2 to index 0.
        player.findViewById(R.id.iv_previous).performClick();
        player.findViewById(R.id.iv_previous).performClick();
        idle(100);
        assertTrue(playing(videos.get(0)));
        // The earlier toast has the same text, so it is cleared first; otherwise the next
        // assertion would pass even if no new toast appeared.
        ShadowToast.reset();
        player.findViewById(R.id.iv_previous).performClick();
        assertEquals(player.getString(R.string.no_videos_can_play), ShadowToast.getTextOfLatestToast());

        // Each video plays on into the next, and the player closes after the last one.
        idle(3 * SHORT);
        // 3 * SHORT = 180000 ms covers the remaining plays from index 0, so the player has reached
        // the end of the list and called finish.
        assertTrue(player.isFinishing());
    }

    @Test
    public void headerAndAdRowsOfAGroupedListAreNotPlayed() throws Exception {
        MediaWrapper first = video("first.mp4", SHORT);
        MediaWrapper second = video("second.mp4", SHORT);
        // The list is [header, first, ad, second] and starts at 3. Previous skips the ad at 2 and
        // lands on first at 1; one more previous skips the header at 0 and only shows the toast.
        PlayerActivity player = startFromList(new ArrayList<>(Arrays.asList(
                header(false), first, header(true), second)), 3);
        idle(100);
        assertTrue(playing("second.mp4"));
        player.findViewById(R.id.iv_previous).performClick();
        idle(100);
        assertTrue(playing("first.mp4"));
        ShadowToast.reset();
        player.findViewById(R.id.iv_previous).performClick();
        assertEquals(player.getString(R.string.no_videos_can_play), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewIntentFromAnotherAppPlaysThatFile() throws Exception {
        MediaWrapper clip = video("holiday.mp4", SHORT);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(clip.getUri(), "video/mp4");
        // Checks that the manifest routes a video/mp4 view intent to PlayerActivity before the
        // same intent is used to build it.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(PlayerActivity.class.getName(), handler.activityInfo.name);

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, view).setup().get();
        idle(100);
        assertEquals("holiday.mp4", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertTrue(playing("holiday.mp4"));
    }

    @Test
    public void sizeRotateAndMirrorChangeThePicture() throws Exception {
        PlayerActivity player = startFromList(new ArrayList<>(Arrays.asList(video("clip.mp4", SHORT))), 0);
        idle(100);
        ImageView size = (ImageView) player.findViewById(R.id.moreScale);
        // The picture is taken as the first child of surface_container, cast to a TextureView.
        TextureView picture = (TextureView) ((ViewGroup) player.findViewById(R.id.surface_container)).getChildAt(0);

        // One click selects 16:9 with its icon; four more return to default, so the size control
        // has five states.
        size.performClick();
        assertEquals(GSYVideoType.SCREEN_TYPE_16_9, GSYVideoType.getShowType());
        assertEquals(R.drawable.icon_v2_play_16_9, shadowOf(size.getDrawable()).getCreatedFromResId());
        for (int i = 0; i < 4; i++) {
            size.performClick();
        }
        assertEquals(GSYVideoType.SCREEN_TYPE_DEFAULT, GSYVideoType.getShowType());

        View rotate = player.findViewById(R.id.change_rotate);
        // Each click adds 90 degrees, and four clicks give 360, which reads back as 0.
        rotate.performClick();
        assertEquals(90f, picture.getRotation(), 0f);
        rotate.performClick();
        rotate.performClick();
        rotate.performClick();
        assertEquals(0f, picture.getRotation(), 0f);

        ImageView mirror = (ImageView) player.findViewById(R.id.change_transform);
        // The first mirror click flips horizontally (MSCALE_X -1). The second flips vertically
        // (MSCALE_Y -1) and leaves the icon at level 1.
        mirror.performClick();
        float[] values = new float[9];
        picture.getTransform(null).getValues(values);
        assertEquals(-1f, values[Matrix.MSCALE_X], 0f);
        mirror.performClick();
        picture.getTransform(null).getValues(values);
        assertEquals(-1f, values[Matrix.MSCALE_Y], 0f);
        assertEquals(1, mirror.getDrawable().getLevel());
    }

    @Test
    public void preRollAdShowsForLongVideosOnceAndCanBeSkipped() throws Exception {
        MediaWrapper movie = video("movie.mp4", LONG);
        // The pre-roll waits for the ad that an earlier player started loading.
        AdUtil.loadAdIfNeeded(RuntimeEnvironment.getApplication(), 5);
        // Runs the tasks that are due now, so the load started above is under way before the
        // player opens.
        idle(0);
        // The same video twice: it gets the ad the first time only.
        PlayerActivity player = startFromList(new ArrayList<>(Arrays.asList(movie, movie)), 0);
        View ad = player.findViewById(R.id.rl_ad);
        // The ad shows as soon as setup ends. 1000 ms later the movie still has not started.
        assertEquals(View.VISIBLE, ad.getVisibility());
        idle(1000);
        assertFalse(playing("movie.mp4"));

        // Skipping hides the ad at once, and the movie plays within 100 ms.
        player.findViewById(R.id.ll_skip_ad).performClick();
        assertEquals(View.GONE, ad.getVisibility());
        idle(100);
        assertTrue(playing("movie.mp4"));

        // 300000 ms is enough for the first item to finish and the same file to start again as the
        // second item, this time without the ad.
        idle(LONG);
        assertEquals(View.GONE, ad.getVisibility());
        assertTrue(playing("movie.mp4"));
    }

    @Test
    public void preRollAdNeedsALongVideoAndANetworkAndEndsByItself() throws Exception {
        PlayerActivity shortOne = startFromList(new ArrayList<>(Arrays.asList(video("short.mp4", SHORT))), 0);
        // A SHORT video gets no pre-roll.
        assertEquals(View.GONE, shortOne.findViewById(R.id.rl_ad).getVisibility());

        PlayerActivity longOne = startFromList(new ArrayList<>(Arrays.asList(video("long.mp4", LONG))), 0);
        assertEquals(View.VISIBLE, longOne.findViewById(R.id.rl_ad).getVisibility());
        // A LONG video shows the ad, which hides by itself within 4100 ms, and playback follows.
        idle(4100);
        assertEquals(View.GONE, longOne.findViewById(R.id.rl_ad).getVisibility());
        assertTrue(playing("long.mp4"));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the next LONG video opens without the ad.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PlayerActivity offline = startFromList(new ArrayList<>(Arrays.asList(video("offline.mp4", LONG))), 0);
        assertEquals(View.GONE, offline.findViewById(R.id.rl_ad).getVisibility());
    }

    @Test
    public void olderPlayerScreenShowsItsLayoutOnAPlainStart() {
        // Built with no intent; only the layout is checked.
        VideoPlayerActivity older = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        assertTrue(older.findViewById(R.id.recyclerView_funny) != null);
    }

    @Test
    public void backReleasesThePlayerAndCloses() throws Exception {
        PlayerActivity player = startFromList(new ArrayList<>(Arrays.asList(video("clip.mp4", SHORT))), 0);
        idle(100);
        // The MediaPlayer is taken before back is pressed, because the assertion is about that
        // object. The END state follows release().
        MediaPlayer mp = GSYVideoManager.instance().getMediaPlayer();
        player.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        // Finishing is checked only after 500 ms of looper time.
        idle(500);
        assertTrue(player.isFinishing());
    }
}
