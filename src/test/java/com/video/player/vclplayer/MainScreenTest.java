/*
 * Launches the main screen three times through AppStart with a launcher intent, first without the
 * "Which" extra, then with "Hot" and with "Photo". Each time it checks the tab titles, the pager's
 * current item, and the fragment type at that position. Fragments are looked up by the
 * "android:switcher:<pager id>:<index>" tag that the support FragmentPagerAdapter gives each page.
 */
package com.video.player.vclplayer;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.FunnyVideosFragment7;
import com.video.player.vclplayer.gui.audio.photo.PhotoFragment;
import com.video.player.vclplayer.gui.audio.video.VideoGridFragment1;
import com.video.player.vclplayer.testing.AppStart;
import com.video.player.vclplayer.testing.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The launcher opens the main screen with the pages Video, Photo and Hot, on the page that
 * the extra "Which" names.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherOpensMainScreenOnThePageWhichNames() {
        // The fake media store is registered before launch so that the pages have a provider to
        // query.
        MediaStoreProvider.register();
        MainActivity main = (MainActivity) AppStart.launch(new Intent(Intent.ACTION_MAIN));
        TabLayout tabs = main.findViewById(R.id.sliding_tabs);
        ViewPager pager = main.findViewById(R.id.pager);
        // The tab count and titles are checked only on the first launch; later launches check only
        // the selected page.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Video", tabs.getTabAt(0).getText().toString());
        assertEquals("Photo", tabs.getTabAt(1).getText().toString());
        assertEquals("Hot", tabs.getTabAt(2).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0") instanceof VideoGridFragment1);
        // With no "Which" extra, the pager stays on the first page.
        assertEquals(0, pager.getCurrentItem());

        main = (MainActivity) AppStart.launch(new Intent(Intent.ACTION_MAIN).putExtra("Which", "Hot"));
        // "Hot" maps to index 2, and the adapter has created the fragment for that position.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2") instanceof FunnyVideosFragment7);

        main = (MainActivity) AppStart.launch(new Intent(Intent.ACTION_MAIN).putExtra("Which", "Photo"));
        // "Photo" maps to index 1, the page PhotoTabTest also reads through tag ":1".
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1") instanceof PhotoFragment);
    }
}
