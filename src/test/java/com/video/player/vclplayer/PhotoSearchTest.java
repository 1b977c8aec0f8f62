/*
 * Checks the day search reached from the main menu while the Photo page is shown. The media store
 * is seeded with two photos on one day in different folders and one photo on a later day. The day
 * is picked through VideoSearchTest.pickDayFromMenu, and the resulting intent is built into a
 * SearchActivity. The list's photo names are read through photos and its rows through row. The
 * delete-and-undo part hands the intents captured by PhotoTabTest.nextDeleteServiceIntent to one
 * DeleteService controller in order.
 */
package com.video.player.vclplayer;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.gui.SearchActivity;
import com.video.player.vclplayer.gui.audio.photo.PhotoSearchAdapter;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpImageItem;
import com.video.player.vclplayer.testing.FeedServer;
import com.video.player.vclplayer.testing.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main menu's day search on the Photo page lists that day's photos only, and
 * deletes one with undo.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSearchTest {

    @Test
    public void searchForOneDayListsOnlyThatDaysPhotosWithDeleteAndUndo() throws Exception {
        MediaStoreProvider mediaStore = MediaStoreProvider.register();
        Calendar calendar = Calendar.getInstance();
        // The same Calendar is set twice. dayOne is read out before the second set, and the second
        // value is only used for three.jpg.
        calendar.set(2026, Calendar.MARCH, 3, 10, 0, 0);
        long dayOne = calendar.getTimeInMillis();
        calendar.set(2026, Calendar.MARCH, 5, 9, 0, 0);
        PhotoTabTest.addPhoto(mediaStore, "camera/one.jpg", dayOne);
        // One minute after one.jpg and in another folder: the search groups by day, not by folder.
        PhotoTabTest.addPhoto(mediaStore, "downloads/two.jpg", dayOne + 60000);
        PhotoTabTest.addPhoto(mediaStore, "camera/three.jpg", calendar.getTimeInMillis());

        // The main menu's day search, opened on the Photo page.
        Intent photoPage = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Which", "Photo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, photoPage).setup().get();
        Intent intent = VideoSearchTest.pickDayFromMenu(main, 2026, Calendar.MARCH, 3);
        // The intent's title extra names the page the menu was opened from.
        assertEquals("Photo", intent.getStringExtra("title"));
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_media_grid);
        // The list fills asynchronously, so this polls until an adapter exists and has rows.
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        // Newest first: two.jpg, taken 60 s later, leads; three.jpg belongs to another day and is
        // absent.
        assertEquals(Arrays.asList("two.jpg", "one.jpg"), photos(list));

        // The day's dustbin shows the check boxes; one.jpg is checked and deleted, then undone.
        row(list, 0).findViewById(R.id.delete_icon).performClick();
        // Position 0 is the day's row carrying the delete icon, and position 1 is two.jpg, so
        // position 2 is one.jpg.
        row(list, 2).performClick();
        activity.findViewById(R.id.delete_relativelayout).performClick();
        // Idling applies the removal from the list before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("two.jpg"), photos(list));
        Intent delete = PhotoTabTest.nextDeleteServiceIntent();
        // The delete command goes to a fresh service with start id 1; the undo reaches the same
        // controller with start id 2.
        ServiceController<DeleteService> service = Robolectric.buildService(DeleteService.class, delete).create().startCommand(0, 1);
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        service.withIntent(PhotoTabTest.nextDeleteServiceIntent()).startCommand(0, 2);
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Back to two photos once the undo's reload has reached the adapter.
                return photos(list).size() == 2;
            }
        });
        // Running the looper 5 s past the undo shows that the delayed delete no longer removes the
        // file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "camera/one.jpg").exists());
    }

    /**
     * Keeps only items of type 6, by file name. Returns an empty list when the adapter has no
     * items yet.
     */
    private static List<String> photos(RecyclerView list) {
        List<String> photos = new ArrayList<>();
        PhotoSearchAdapter adapter = (PhotoSearchAdapter) list.getAdapter();
        if (adapter.getItems() != null) {
            for (PhotoUpImageItem item : adapter.getItems()) {
                if (item.getType() == 6) {
                    photos.add(new File(item.getImagePath()).getName());
                }
            }
        }
        return photos;
    }

    /**
     * A headless RecyclerView binds no view holders until it is measured and laid out. A fixed
     * 480×2000 px box lays out enough rows for the positions used here; a position outside it
     * would make findViewHolderForAdapterPosition return null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
