/*
 * Hosts the settings fragment under a toolbar, themed from the saved theme id and with optional
 * full-screen ads. onCreate applies the theme, preloads an ad when ads are enabled, adds
 * PreferencesFragment only on a fresh start, shows the ad when the intent asks for it, and records
 * whether it was opened with from=screen. Back and the home button then finish, pop the fragment
 * stack or open MainActivity, while onResume and onPause forward to the ad helper only when ads
 * are enabled.
 */
package com.video.player.vclplayer.gui;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.gui.preferences.PreferencesFragment;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdUtil;

public class PreferencesActivity extends BaseActivity {

    private ActionBar actionBar;
    /**
     * Set to false when opened with from=screen, so back opens MainActivity instead of just
     * finishing.
     */
    private boolean finishOnBack = true;

    private LinearLayout contentLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView to affect the inflated
        // views.
        applyTheme();
       boolean adEnabled= SharedPreferencesUtils.isAdEnabled(this);
        if (adEnabled)
            AdUtil.preloadFullScreenAd(getApplicationContext());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.preferences_activity);
        contentLayout = (LinearLayout) findViewById(R.id.content_setting);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        FragmentManager fragmentManager = getFragmentManager();
        // A recreated screen gets its settings fragment back from the saved state.
        if (savedInstanceState == null)
            fragmentManager.beginTransaction().add(R.id.fragment_placeholder, new PreferencesFragment()).commit();

        Intent mIntent = getIntent();
        if (mIntent != null) {
            //判断是否显示插屏广告
            boolean isShow = mIntent.getBooleanExtra("show", false);
            // The extra and the ads setting must both be on.
            if (isShow&&adEnabled) {
                AdUtil.showFullScreenAdIfDue("设置界面");
            }
        }

        if (mIntent != null) {
            String from = mIntent.getStringExtra("from");
            if (from != null && from.equals("screen")) {
                finishOnBack = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the extra step then either finishes or opens
        // MainActivity.
        super.onBackPressed();

        if (finishOnBack) {
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ads setting is read on each resume and pause rather than cached.
        if (SharedPreferencesUtils.isAdEnabled(this)) {
            AdAppHelper.getInstance(this).onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SharedPreferencesUtils.isAdEnabled(this)) {
            AdAppHelper.getInstance(this).onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        PreferUtils.getThemeId(VLCApplication.getContext());

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public void onAdsToggled(boolean isAdsEnabled) {
    }

    public void registerHomeWatcher() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == android.R.id.home) {
            // The home button pops the fragment back stack the settings were put on and finishes
            // the activity when nothing was popped.
            if (!getFragmentManager().popBackStackImmediate())
                finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void applyTheme() {
        int themeId = PreferUtils.getThemeId(VLCApplication.getContext());

        // -1 and 0 mean the default theme; other ids index Util.themeStyles.
        if(themeId == -1 || themeId == 0){
            setTheme(R.style.Theme_VLC);
        }else{
            setTheme(Util.themeStyles[themeId]);
        }
    }
}
