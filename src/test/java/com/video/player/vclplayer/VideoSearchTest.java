/*
 * Checks the main menu's day search for videos: picking 2 March 2024 in the date picker starts
 * SearchActivity with the query "20240302", and the grid there lists only that day's video. Two
 * more tests open the same search directly, delete videos by selecting them with the header's
 * trash and select buttons, and check the grid's row count after a single delete, a whole-day
 * delete, and an Undo followed by six seconds of main-looper time. Videos come from
 * VideoTabTest.addVideo and are scanned into MediaLibrary before each search screen opens.
 */
package com.video.player.vclplayer;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.gui.SearchActivity;
import com.video.player.vclplayer.gui.audio.video.VideoSearchAdapter;
import com.video.player.vclplayer.testing.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main menu's day search for videos lists only that day's videos, with delete and undo there.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchTest {

    @Test
    public void searchForADayListsOnlyThatDaysVideos() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.register();
        VideoTabTest.addVideo(store, "first.mp4", 2048, VideoTabTest.day(1), 61000);
        VideoTabTest.addVideo(store, "second.mp4", 4096, VideoTabTest.day(2), 5000);
        MediaLibrary.getInstance().scanMediaItems();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calendar months start at 0, so MARCH is 2; the picked day comes back as a yyyyMMdd
        // string.
        Intent intent = pickDayFromMenu(main, 2024, Calendar.MARCH, 2);
        // The extra is read under the key "querry", spelled as written.
        assertEquals("20240302", intent.getStringExtra("querry"));
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        VideoSearchAdapter adapter = (VideoSearchAdapter) ((RecyclerView) activity.findViewById(R.id.rv_media_grid)).getAdapter();
        List<String> videos = new ArrayList<String>();
        // Header rows are skipped, and each video is named by the last segment of its URI.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (!adapter.getItem(i).isHeader())
                videos.add(adapter.getItem(i).getUri().getLastPathSegment());
        }
        assertEquals(1, videos.size());
        assertEquals("second.mp4", videos.get(0));
    }

    @Test
    public void deletingTheLastVideosAfterAnEarlierDeleteEmptiesTheDay() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.register();
        // Both videos share day 2, so one header sits above two videos.
        VideoTabTest.addVideo(store, "first.mp4", 2048, VideoTabTest.day(2), 5000);
        VideoTabTest.addVideo(store, "second.mp4", 4096, VideoTabTest.day(2), 5000);
        SearchActivity activity = openDaySearch();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_media_grid);

        layOut(grid);
        // The header's trash button turns on selection, after which a tap on position 1 selects
        // the first video under it.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.trash_button).performClick();
        layOut(grid);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.delete_relativelayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One video deleted leaves the header and the other video.
        assertEquals(2, grid.getAdapter().getItemCount());

        layOut(grid);
        // Deleting the last video of the day also removes its header, leaving nothing.
        deleteTheWholeDay(activity, grid);
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    /** Opens the day search for 2 March 2024's videos, as the main menu's day picker does. */
    private static SearchActivity openDaySearch() {
        // Scans first, since the search screen lists from what MediaLibrary holds when it opens.
        MediaLibrary.getInstance().scanMediaItems();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("querry", "20240302").putExtra("title", "Video");
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Selects the first day's header and every video under it, then taps the delete bar. */
    private static void deleteTheWholeDay(SearchActivity activity, RecyclerView grid) {
        // Position 0 must be the header; the grid has to be laid out before this call.
        View header = grid.findViewHolderForAdapterPosition(0).itemView;
        header.findViewById(R.id.trash_button).performClick();
        header.findViewById(R.id.select_button).performClick();
        activity.findViewById(R.id.delete_relativelayout).performClick();
        // Runs what the delete posted, so the grid and the Snackbar reflect the delete.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layOut(RecyclerView grid) {
        // 1080 by 2000 exactly is tall enough for the grid to bind holders for every row used
        // here.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
    }

    /** Picks a day in the main menu's day search and returns the search screen's start. */
    static Intent pickDayFromMenu(MainActivity main, int year, int month, int day) {
        shadowOf(main).clickMenuItem(R.id.menu_search_day);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based like Calendar's constants.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button's click starts the search; its intent is returned for building the
        // screen.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void undoInTheDaySearchKeepsTheVideoAndListsItAgain() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.register();
        java.io.File video = VideoTabTest.addVideo(store, "second.mp4", 4096, VideoTabTest.day(2), 5000);
        SearchActivity activity = openDaySearch();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_media_grid);
        layOut(grid);

        deleteTheWholeDay(activity, grid);
        // The file is already gone from its place right after the delete.
        assertFalse(video.exists());
        activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();

        // One service instance receives every DeleteService start, and starts of other services
        // are skipped; startId stays 1 here.
        ServiceController<DeleteService> service = null;
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!DeleteService.class.getName().equals(started.getComponent().getClassName()))
                continue;
            if (service == null)
                service = Robolectric.buildService(DeleteService.class, started).create();
            service.withIntent(started).startCommand(0, 1);
        }
        // Six seconds passes the five-second delay, so a deletion not undone would have happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(video.exists());
        // The undone video is listed again under its header: two rows.
        assertEquals(2, ((VideoSearchAdapter) grid.getAdapter()).getItemCount());
    }
}
