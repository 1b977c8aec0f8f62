/*
 * Sets up the tabbed pager and the snow-flake dialog helper, then picks the page named by the
 * launching intent. Later intents pick it again through onNewIntent. The helper shares handler and
 * the pager with the activity, and onDestroy clears both the helper's dialogs and every message on
 * handler. Menu items either start other activities or put a side screen in the placeholder on the
 * back stack. A back-stack listener restores the app title once the last side screen is popped.
 */
package com.video.player.vclplayer.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.video.player.vclplayer.MediaLibrary;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.gui.audio.lock.SetLockPwdActivity;
import com.video.player.vclplayer.gui.audio.video.LockedVideos;
import com.video.player.vclplayer.gui.audio.photo.ChooseActivity;
import com.video.player.vclplayer.gui.audio.recommend.RecommendMusicFragment;
import com.video.player.vclplayer.gui.audio.funnyvideos2.NewsActivity;
import com.video.player.vclplayer.gui.audio.search.DemoActivity;
import com.video.player.vclplayer.gui.audio.search.HotSearchActivity;
import com.video.player.vclplayer.gui.audio.video.FunnyActivity;
import com.video.player.vclplayer.gui.dialogs.SignInDialog;
import com.video.player.vclplayer.gui.network.MRLPanelFragment;
import com.video.player.vclplayer.util.CheckDialogUtils;
import com.video.player.vclplayer.widget.SnowFlakesLayout;

import java.util.Arrays;

/**
 * The main screen: the video, photo and hot pages under tabs, the snow flakes that lead to the
 * entry dialogs, the menu to the other screens, and a placeholder for side screens.
 */
public class MainActivity extends AudioPlayerContainerActivity {

    private ViewPager viewPager;
    private CheckDialogUtils checkDialogUtils;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupToolbar((Toolbar) findViewById(R.id.main_toolbar), getString(R.string.app_name));
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to two pages on each side of the current one created, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MainAdaptervp(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.sliding_tabs)).setupWithViewPager(viewPager);
        // The helper gets the same handler that onDestroy clears, so its posted work is dropped
        // when this screen is destroyed.
        checkDialogUtils = new CheckDialogUtils(this, (SnowFlakesLayout) findViewById(R.id.snow_flakes),
                getSupportFragmentManager(), handler, viewPager);
        checkDialogUtils.listenForFlakesEnd();
        // A side screen sets its own title; the app's title comes back once the last one closes.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getSupportActionBar().setTitle(R.string.app_name);
                }
            }
        });
        // Runs on first creation too, so a launching intent's extras choose the opening page.
        openPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that a later getIntent returns it instead of the first one.
        setIntent(intent);
        openPage(intent);
    }

    /**
     * Opens the page that the extra "Which" (Video, Photo or Hot) or "currentPagerItem" names.
     */
    private void openPage(Intent intent) {
        // indexOf gives -1 for a missing or unknown value. "Photo" gives 1, and "Hot" gives 2.
        int page = Arrays.asList("Video", "Photo", "Hot").indexOf(intent.getStringExtra("Which"));
        // An explicit currentPagerItem wins. Otherwise "Which" decides, and with neither the pager
        // stays where it is. For example, Which=Hot with no currentPagerItem selects page 2.
        viewPager.setCurrentItem(intent.getIntExtra("currentPagerItem", page < 0 ? viewPager.getCurrentItem() : page));
        // The locked-videos screen opens on top after the page is chosen, so going back lands on
        // that page.
        if ("lockedVideos".equals(intent.getStringExtra("toPage"))) {
            startActivity(new Intent(this, LockedVideos.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy while the activity's window still exists.
        // Passing null then removes every pending callback and message.
        checkDialogUtils.dismissDialogs();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_remove_ads:
                startActivity(new Intent(this, GotoVideoAdsActivity.class));
                return true;
            case R.id.menu_open_mrl:
                showSecondaryFragment(new MRLPanelFragment());
                return true;
            case R.id.menu_sign_in:
                SignInDialog.showSignInDialog(getSupportFragmentManager());
                return true;
            case R.id.menu_online_search:
                startActivity(new Intent(this, HotSearchActivity.class));
                return true;
            case R.id.menu_upload:
                startActivity(new Intent(this, ChooseActivity.class));
                return true;
            case R.id.menu_news_feed:
                startActivity(new Intent(this, NewsActivity.class));
                return true;
            case R.id.menu_funny_feed:
                startActivity(new Intent(this, FunnyActivity.class));
                return true;
            case R.id.menu_playlist:
                startActivity(new Intent(this, DemoActivity.class));
                return true;
            case R.id.menu_settings:
                startActivity(new Intent(this, PreferencesActivity.class));
                return true;
            case R.id.menu_debug_log:
                startActivity(new Intent(this, DebugLogActivity.class));
                return true;
            case R.id.menu_about:
                showSecondaryFragment(new AboutFragment());
                return true;
            case R.id.menu_similar_photos:
                startActivity(new Intent(this, DeleteSimilarPhotoActivity1.class).putExtra("notification", true));
                return true;
            case R.id.menu_compress_photos:
                startActivity(new Intent(this, ComprssionActivity.class).putExtra("notification", true));
                return true;
            case R.id.menu_similar_videos:
                // The similar-video screen gets the library's current video items under "data",
                // and DeleteSimilarActivity groups them from there.
                startActivity(new Intent(this, DeleteSimilarActivity.class).putExtra("data", MediaLibrary.getInstance().getVideoItems()));
                return true;
            case R.id.menu_pin:
                // type is 2 when no PIN is stored yet and 3 when one is.
                startActivity(new Intent(this, SetLockPwdActivity.class)
                        .putExtra("type", TextUtils.isEmpty(PreferUtils.getPinPassword(this)) ? 2 : 3));
                return true;
            case R.id.menu_recommend_music:
                showSecondaryFragment(new RecommendMusicFragment());
                return true;
            case R.id.menu_search_day:
                // Page 1 is Photo in openPage's order. Any other page, Hot included, searches by
                // day among videos.
                SearchActivity.pickDay(this, viewPager.getCurrentItem() == 1 ? "Photo" : "Video");
                return true;
        }
        // Ids not handled here go to the parent activity.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a side screen in the placeholder over the pages; back returns to the pages.
     */
    private void showSecondaryFragment(Fragment fragment) {
        // replace swaps out any side screen already shown. Adding to the back stack lets back pop
        // it, and the listener in onCreate restores the title once the stack is empty.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * Called by a side screen when what it lists changes: the menu is built again.
     */
    public void updateMenuOptions(boolean showEditText, int viewId) {
        supportInvalidateOptionsMenu();
    }

    /**
     * Called by a side screen when its view changes: while it has nothing to list, its input
     * view takes the focus.
     */
    public void onViewChanged(boolean showEditText, View root, int viewId) {
        // Focus is requested only when the side screen asks for it and passed a view.
        if (showEditText && root != null) {
            root.requestFocus();
        }
    }
}
