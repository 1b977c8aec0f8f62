/*
 * Tests the Video tab of MainActivity against videos written to the app's external files directory
 * and registered in the media store. openVideoTab finds the tab's fragment and waits until its
 * swipe-refresh stops; rows reads the adapter as header dates and file names, skipping ad rows.
 * Deletion goes through deleteDay, which clicks a day's header buttons and the delete bar, then
 * runDeleteService, which feeds every queued DeleteService start to one controller with rising
 * start ids; the main looper's clock is then moved five or six seconds to check deletion or Undo.
 * day and addVideo are shared with the other tests.
 */
package com.video.player.vclplayer;

import android.app.Application;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;

import com.video.player.vclplayer.databinding.VideoGridCard2Binding;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.gui.SearchActivity;
import com.video.player.vclplayer.gui.audio.video.VideoGridFragment1;
import com.video.player.vclplayer.gui.audio.video.VideoListAdapter3;
import com.video.player.vclplayer.testing.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Video tab of the main screen lists the media store's videos by day, and deletes
 * a day's selection with 5 s to undo; the day search no longer lists a deleted video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    private Application app;
    private MediaStoreProvider store;
    /**
     * Created on the first DeleteService start and reused for later ones, as one running service
     * would be.
     */
    private ServiceController<DeleteService> deleteService;
    /**
     * Rises with each delivered start across calls, so every start gets a fresh id.
     */
    private int startId;

    /**
     * Noon on the given day of March 2024 in the default time zone, so formatting the date stays
     * on that day.
     */
    static long day(int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, dayOfMonth, 12, 0, 0);
        return calendar.getTimeInMillis();
    }

    static File addVideo(MediaStoreProvider store, String name, int bytes, long takenAt, long duration) throws IOException {
        // Writes the given number of zero bytes; that size appears as the card's subtitle.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        store.addVideo(file, takenAt, duration);
        return file;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new store per test, so no test sees another's videos.
        store = MediaStoreProvider.register();
    }

    private VideoGridFragment1 openVideoTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is found by its class among the activity's fragments.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoGridFragment1)
                return waitForScan((VideoGridFragment1) fragment);
        }
        throw new AssertionError("no video tab");
    }

    /** The scan runs on a worker thread; its result arrives on the main looper. */
    private static VideoGridFragment1 waitForScan(VideoGridFragment1 fragment) {
        android.support.v4.widget.SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.video_swipe_refresh);
        // At most 250 rounds of 20 ms, about five seconds, running the main looper each time until
        // the refresh ends.
        for (int i = 0; i < 250 && swipe.isRefreshing(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(swipe.isRefreshing());
        return fragment;
    }

    private static RecyclerView grid(VideoGridFragment1 fragment) {
        RecyclerView grid = fragment.getView().findViewById(R.id.video_grid);
        // A fixed 1080 by 4000 layout is tall enough for every row here to get a view holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid;
    }

    /** Rows as the user sees them: "date" for a day header, the file name for a video. */
    private static List<String> rows(VideoGridFragment1 fragment) {
        VideoListAdapter3 adapter = (VideoListAdapter3) grid(fragment).getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MediaWrapper row = adapter.getItem(i);
            // Ad rows are left out, so expected lists hold only headers and videos.
            if (!row.isAd())
                rows.add(row.isHeader() ? adapter.formatDate(row.getTimeCreated()) : row.getUri().getLastPathSegment());
        }
        return rows;
    }

    private static String date(long time) {
        // The default-locale date, which the tests expect adapter.formatDate to produce for header
        // rows.
        return DateFormat.getDateInstance().format(new Date(time));
    }

    /** Delivers the intents the app started to one DeleteService, as the system would. */
    private void runDeleteService() {
        Intent intent;
        // Starts of other services are drained and ignored.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!DeleteService.class.getName().equals(intent.getComponent().getClassName()))
                continue;
            if (deleteService == null)
                deleteService = Robolectric.buildService(DeleteService.class, intent).create();
            deleteService.withIntent(intent).startCommand(0, ++startId);
        }
    }

    private void clickHeader(VideoGridFragment1 fragment, String date, int buttonId) {
        RecyclerView grid = grid(fragment);
        VideoListAdapter3 adapter = (VideoListAdapter3) grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MediaWrapper row = adapter.getItem(i);
            // The first non-ad header whose formatted date matches gets the click.
            if (row.isHeader() && !row.isAd() && adapter.formatDate(row.getTimeCreated()).equals(date)) {
                grid.findViewHolderForAdapterPosition(i).itemView.findViewById(buttonId).performClick();
                return;
            }
        }
        throw new AssertionError("no header " + date);
    }

    /** Selects the whole day and presses the delete bar. */
    private void deleteDay(VideoGridFragment1 fragment, long day) {
        // Trash turns on selection, then select marks every video of that day.
        clickHeader(fragment, date(day), R.id.trash_button);
        clickHeader(fragment, date(day), R.id.select_button);
        View deleteBar = fragment.getView().findViewById(R.id.video_delete_bar);
        // The delete bar must be showing once something is selected.
        assertEquals(View.VISIBLE, deleteBar.getVisibility());
        deleteBar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoTabListsVideosUnderTheirDays() throws IOException {
        addVideo(store, "first.mp4", 2048, day(1), 61000);
        addVideo(store, "second.mp4", 4096, day(2), 5000);

        VideoGridFragment1 fragment = openVideoTab();

        List<String> expected = new ArrayList<String>();
        // Newest day first, each header followed by its video.
        expected.add(date(day(2)));
        expected.add("second.mp4");
        expected.add(date(day(1)));
        expected.add("first.mp4");
        assertEquals(expected, rows(fragment));
        RecyclerView grid = grid(fragment);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            MediaWrapper row = ((VideoListAdapter3) grid.getAdapter()).getItem(i);
            if (!row.isHeader() && row.getUri().getPath().endsWith("first.mp4")) {
                VideoGridCard2Binding card = DataBindingUtil.getBinding(grid.findViewHolderForAdapterPosition(i).itemView);
                // 61000 ms is 1 minute 1 second, shown as "1:01".
                assertEquals("1:01", card.title.getText().toString());
                // 2048 bytes formatted the way Formatter shows file sizes.
                assertEquals(Formatter.formatFileSize(app, 2048), card.subtitle.getText().toString());
            }
        }
    }

    @Test
    public void refreshOfAnEmptyStorageShowsTheEmptyState() {
        VideoGridFragment1 fragment = openVideoTab();

        assertTrue(rows(fragment).isEmpty());
        // With no videos the list is empty and the empty view is shown.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.video_empty).getVisibility());
    }

    @Test
    public void deletedDayLeavesTheListAndStorageAfterFiveSeconds() throws IOException {
        File first = addVideo(store, "first.mp4", 2048, day(1), 61000);
        File second = addVideo(store, "second.mp4", 4096, day(2), 5000);
        VideoGridFragment1 fragment = openVideoTab();

        deleteDay(fragment, day(1));
        runDeleteService();

        // The deleted day's video leaves the list at once, before the five seconds pass.
        assertFalse(rows(fragment).contains("first.mp4"));
        assertTrue(rows(fragment).contains("second.mp4"));
        // After exactly five seconds both the file and its .txt companion are gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(first.exists());
        assertFalse(new File(first.getPath() + ".txt").exists());
        assertTrue(second.exists());
        // "20240301" is day 1, whose only video was deleted, so the search shows its empty layout.
        Intent search = new Intent(app, SearchActivity.class).putExtra("querry", "20240301").putExtra("title", "Video");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void undoWithinFiveSecondsKeepsTheFilesAndShowsThemAgain() throws IOException {
        File first = addVideo(store, "first.mp4", 2048, day(1), 61000);
        addVideo(store, "second.mp4", 4096, day(2), 5000);
        VideoGridFragment1 fragment = openVideoTab();
        deleteDay(fragment, day(1));
        runDeleteService();

        View undo = fragment.getActivity().getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
        undo.performClick();
        // Undo makes another DeleteService start, which is delivered with the next start id.
        runDeleteService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Waits again in case the Undo set off a new refresh.
        waitForScan(fragment);

        assertTrue(first.exists());
        // Two headers and two videos.
        assertEquals(4, rows(fragment).size());
        assertTrue(rows(fragment).contains("first.mp4"));
    }
}
