/*
 * End-to-end tests of the Photo tab, started from the launcher. Before each test, makePhotos
 * writes three small blue JPEGs into the fake media store: two on day one, a minute apart, and one
 * on day two. startPhotoTab opens the tab and waits for rows. The helpers rows, position and row
 * then read the adapter's display items and lay out the grid so that individual rows can be
 * clicked. deleteDayOnePhoto runs the shared check-and-delete steps and returns the DeleteService
 * controller, so that the two delete tests can either let the 5 s pass or press undo and feed the
 * cancel intent to that same controller.
 */
package com.video.player.vclplayer;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.gui.audio.photo.PhotoAdapter1;
import com.video.player.vclplayer.gui.audio.photo.PhotoFragment;
import com.video.player.vclplayer.gui.audio.photo.PhotoItemActivity;
import com.video.player.vclplayer.gui.audio.photo.PhotoList;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpImageItem;
import com.video.player.vclplayer.testing.AppStart;
import com.video.player.vclplayer.testing.FeedServer;
import com.video.player.vclplayer.testing.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the app's start, the Photo tab groups the media store's photos by day, opens one, and deletes a
 * checked photo with a 5 s undo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTabTest {

    /**
     * Re-registered before every test, so each test starts from only the three photos below.
     */
    private MediaStoreProvider mediaStore;
    private File dayOne;
    private File dayOneOther;
    private File dayTwo;
    /**
     * Millisecond times of the two days, kept to build the expected header strings and to check
     * the restored media-store dates.
     */
    private long dayOneTime;
    private long dayTwoTime;

    @Before
    public void makePhotos() throws Exception {
        mediaStore = MediaStoreProvider.register();
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.MARCH, 3, 10, 0, 0);
        dayOneTime = calendar.getTimeInMillis();
        calendar.set(2026, Calendar.MARCH, 5, 9, 0, 0);
        dayTwoTime = calendar.getTimeInMillis();
        dayOne = addPhoto(mediaStore, "camera/one.jpg", dayOneTime);
        // 60 s after one.jpg on the same day, so two.jpg sorts above it and sits directly under
        // day one's header.
        dayOneOther = addPhoto(mediaStore, "camera/two.jpg", dayOneTime + 60000);
        dayTwo = addPhoto(mediaStore, "downloads/three.jpg", dayTwoTime);
    }

    /**
     * Writes a small JPEG under the app's files folder and adds it to the media store.
     */
    public static File addPhoto(MediaStoreProvider mediaStore, String name, long takenAt) throws Exception {
        // Files live under the app's own files folder, so the existence checks after a delete look
        // at the same path that the media store holds.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Creates the camera or downloads subfolder on first use.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Solid blue gives the viewer test a colour to tell the decoded photo apart from a grey
        // placeholder.
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The taken time is passed in explicitly; the grouping by day comes from it, not from the
        // file's timestamp.
        mediaStore.addImage(file, takenAt);
        return file;
    }

    /**
     * Starts the app from the launcher on the Photo page and waits for its photos.
     */
    private PhotoFragment startPhotoTab() throws Exception {
        // Tag index 1 is the Photo page, which "Which" = "Photo" selects.
        MainActivity main = (MainActivity) AppStart.launch(new Intent(Intent.ACTION_MAIN).putExtra("Which", "Photo"));
        PhotoFragment fragment = (PhotoFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        final RecyclerView grid = grid(fragment);
        // The photos load asynchronously; this waits until the adapter reports at least one row.
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() > 0;
            }
        });
        return fragment;
    }

    private static RecyclerView grid(PhotoFragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.photo_grid);
    }

    /**
     * The rows shown, as "date" for a day's header and the file name for a photo (ad rows left out).
     */
    private static List<String> rows(PhotoFragment fragment) {
        List<String> rows = new ArrayList<>();
        PhotoAdapter1 adapter = (PhotoAdapter1) grid(fragment).getAdapter();
        // Returns an empty list before the adapter has loaded anything, so pollers like the undo
        // wait can call it early.
        if (adapter.getDisplayItems() == null) {
            return rows;
        }
        for (PhotoUpImageItem item : adapter.getDisplayItems()) {
            if (item.isAD()) {
                continue;
            }
            // Type 5 items are rendered as DateFormat's default date of the item's date, which is
            // the same formatter the expected strings use, so the comparison holds in any locale.
            rows.add(item.getType() == 5 ? DateFormat.getDateInstance().format(new Date(item.getDate()))
                    : new File(item.getImagePath()).getName());
        }
        return rows;
    }

    /**
     * Matches on the full image path and returns -1 when the photo is not shown, for example after
     * it has been deleted.
     */
    private static int position(PhotoFragment fragment, File photo) {
        List<PhotoUpImageItem> items = ((PhotoAdapter1) grid(fragment).getAdapter()).getDisplayItems();
        for (int i = 0; i < items.size(); i++) {
            if (photo.getPath().equals(items.get(i).getImagePath())) {
                return i;
            }
        }
        return -1;
    }

    private static View row(PhotoFragment fragment, int position) {
        RecyclerView grid = grid(fragment);
        // Scrolling first makes sure that a far position falls inside the 2000 px that the layout
        // pass fills; without it, findViewHolderForAdapterPosition could return null.
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void photosAreGroupedByDayAndOneOpensInTheViewer() throws Exception {
        // An ad row shows an ad that has loaded before the row is bound.
        AdAppHelper.getInstance(RuntimeEnvironment.getApplication()).b(1);
        AdAppHelper.getInstance(RuntimeEnvironment.getApplication()).b(2);
        // Idling runs the work posted by the two calls above before the tab binds its rows, so the
        // ad row has something to show.
        shadowOf(Looper.getMainLooper()).idle();
        PhotoFragment fragment = startPhotoTab();
        // Expected order: newer day first, each day's header before its photos, and within day one
        // the later two.jpg before one.jpg.
        String first = DateFormat.getDateInstance().format(new Date(dayTwoTime));
        String second = DateFormat.getDateInstance().format(new Date(dayOneTime));
        List<String> expected = new ArrayList<>();
        expected.add(first);
        expected.add("three.jpg");
        expected.add(second);
        expected.add("two.jpg");
        expected.add("one.jpg");
        assertEquals(expected, rows(fragment));
        // The ad row follows immediately after three.jpg, the only photo of day two.
        int ad = position(fragment, dayTwo) + 1;
        assertTrue(((PhotoAdapter1) grid(fragment).getAdapter()).getDisplayItems().get(ad).isAD());
        // A populated ad_layout means the bound row received an ad view, not just an empty slot.
        assertTrue(((ViewGroup) row(fragment, ad).findViewById(R.id.ad_layout)).getChildCount() > 0);

        row(fragment, position(fragment, dayOne)).performClick();
        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(PhotoItemActivity.class.getName(), started.getComponent().getClassName());
        // The clicked item travels to the viewer as a serializable extra carrying its path.
        assertEquals(dayOne.getPath(), ((PhotoUpImageItem) started.getSerializableExtra("item")).getImagePath());
        PhotoItemActivity viewer = Robolectric.buildActivity(PhotoItemActivity.class, started).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_item_pager);
        // The viewer pages over all three photos across both days, not just one.jpg's day.
        assertEquals(3, pager.getAdapter().getCount());
        // The start page is found through the shared PhotoList, which is indexed the same way as
        // the pager.
        assertEquals(dayOne.getPath(), PhotoList.getInstance().getPhotoItems().get(pager.getCurrentItem()).getImagePath());

        // The photo itself (blue, not the grey placeholder) fills a cell as high as its 120 dp thumbnail.
        ImageView thumbnail = (ImageView) row(fragment, position(fragment, dayOne)).findViewById(R.id.image_thumbnail);
        // 120 dp converted at the display density and rounded; at density 1.5 this is 180 px.
        assertEquals(Math.round(120 * fragment.getResources().getDisplayMetrics().density), thumbnail.getHeight());
        Bitmap shown = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
        // Starts at 0, which fails the blue test, so the loop draws at least once.
        int pixel = 0;
        // Glide decodes on its own threads: wait up to 30 s for the picture to be posted.
        for (int i = 0; i < 300 && !(Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60); i++) {
            Thread.sleep(100);
            // The first draw starts the fade-in. After the looper has advanced 1 s, the second
            // draw captures the finished picture.
            thumbnail.draw(new Canvas(shown));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the fade-in that a draw starts
            thumbnail.draw(new Canvas(shown));
            // The centre pixel is sampled, away from any edge effects of scaling.
            pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        }
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60);
    }

    /**
     * The next start of DeleteService, skipping the services that the application starts.
     */
    static Intent nextDeleteServiceIntent() {
        // Each call consumes one recorded service start. Precondition: a DeleteService start
        // exists, otherwise the list runs out and getComponent is called on null.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!DeleteService.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /**
     * Opens day one's check boxes, checks one.jpg and presses the delete bar; returns the
     * DeleteService that got the delete.
     */
    private ServiceController<DeleteService> deleteDayOnePhoto(PhotoFragment fragment) {
        // Position of two.jpg minus one is day one's header, because two.jpg is the first photo
        // under it. Its delete icon shows check boxes for that day only.
        row(fragment, position(fragment, dayOneOther) - 1).findViewById(R.id.delete_icon).performClick();
        View check = row(fragment, position(fragment, dayOne)).findViewById(R.id.check_icon);
        assertEquals(View.VISIBLE, check.getVisibility());
        // A tap on day two's photo, which shows no check box, checks nothing.
        row(fragment, position(fragment, dayTwo)).performClick();
        // Checks one.jpg, the only selection.
        row(fragment, position(fragment, dayOne)).performClick();
        View deleteBar = fragment.getView().findViewById(R.id.photo_delete_bar);
        assertEquals(View.VISIBLE, deleteBar.getVisibility());
        // The bar shows the size of the checked file alone; for example, a 1,234-byte one.jpg
        // formats as its size in the app's locale.
        assertEquals(Formatter.formatFileSize(fragment.getActivity(), dayOne.length()),
                ((TextView) fragment.getView().findViewById(R.id.photo_selected_size)).getText().toString());

        deleteBar.performClick();
        // The row is removed from the list at once, before the service acts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rows(fragment).contains("one.jpg"));
        assertTrue(rows(fragment).contains("two.jpg"));
        assertTrue(rows(fragment).contains("three.jpg"));
        Intent delete = nextDeleteServiceIntent();
        assertEquals("delete", delete.getAction());
        // The delete intent starts a fresh service with start id 1.
        return Robolectric.buildService(DeleteService.class, delete).create().startCommand(0, 1);
    }

    @Test
    public void aDeletedPhotoIsHiddenAndItsFileRemovedAfterFiveSeconds() throws Exception {
        PhotoFragment fragment = startPhotoTab();
        deleteDayOnePhoto(fragment);
        // 5 s of looper time lets the delayed delete run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(dayOne.exists());
        // No file named after the photo plus ".txt" is left either.
        assertFalse(new File(dayOne.getPath() + ".txt").exists());
        // Only the checked photo is affected; its same-day neighbour stays.
        assertTrue(dayOneOther.exists());
    }

    @Test
    public void undoWithinFiveSecondsKeepsThePhotoAndShowsItAgain() throws Exception {
        final PhotoFragment fragment = startPhotoTab();
        ServiceController<DeleteService> service = deleteDayOnePhoto(fragment);
        // One second in, still inside the 5 s undo window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fragment.getActivity().findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent cancel = nextDeleteServiceIntent();
        assertEquals("cancle", cancel.getAction());
        // The cancel goes to the same service instance that holds the pending delete, as start id
        // 2.
        service.withIntent(cancel).startCommand(0, 2);
        // The reload after an undo is asynchronous, so this polls until one.jpg is listed again.
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(fragment).contains("one.jpg");
            }
        });
        // Running past the original 5 s proves that the cancelled delete does not fire later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(dayOne.exists());
        // The restored row keeps its dates: added in seconds, taken in milliseconds.
        Cursor restored = fragment.getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_TAKEN},
                MediaStore.Images.Media.DATA + " = ?", new String[]{dayOne.getPath()}, null);
        assertTrue(restored.moveToFirst());
        // Integer division drops the milliseconds: a taken time of 1,700,000,123 ms gives
        // 1,700,000 s.
        assertEquals(dayOneTime / 1000, restored.getLong(0));
        assertEquals(dayOneTime, restored.getLong(1));
        restored.close();
    }
}
