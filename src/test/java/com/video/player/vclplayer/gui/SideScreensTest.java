/*
 * Opens the main-menu side screens from a launched MainActivity and checks each one through
 * Robolectric shadows: the settings switch and its stored value, the debug log capture with copy,
 * save and clear, the About screen's two tabs, the music promo's two targets, and the equalizer
 * bar's reported value. Menu clicks only record an intent, so each activity-based test builds the
 * target activity itself from shadowOf(main).getNextStartedActivity(). Fragment-based screens
 * replace the placeholder in MainActivity and are read from the support fragment manager after
 * idling the main looper.
 */
package com.video.player.vclplayer.gui;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lb.material_preferences_library.custom_preferences.SwitchPreference;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.audio.EqualizerBar;
import com.video.player.vclplayer.interfaces.OnEqualizerBarChangeListener;
import com.video.player.vclplayer.testing.AppStart;
import com.video.player.vclplayer.testing.MediaStoreProvider;
import com.video.player.vclplayer.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens of the main menu that nothing else opens (settings, debug
 * log, about, music promo) and the equalizer bar.
 */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

    /**
     * The main screen every test starts from; menu clicks and started intents are read through its
     * shadow.
     */
    private MainActivity main;

    @Before
    public void startApp() {
        MediaStoreProvider.register();
        // Launched with a plain ACTION_MAIN intent, after the media store is registered so the
        // main screen has a store to query.
        main = (MainActivity) AppStart.launch(new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void settingsSwitchKeepsItsValueAcrossARestart() {
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        // Built from the intent the menu click recorded, so the screen starts exactly as the menu
        // asked for it.
        ActivityController<PreferencesActivity> first = Robolectric.buildActivity(PreferencesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        SwitchPreference adSwitch = adSwitch(first.get());
        // The switch starts checked, so the click that follows turns ads off.
        assertTrue(adSwitch.isChecked());
        PreferenceFragment settings = (PreferenceFragment) first.get().getFragmentManager().findFragmentById(R.id.fragment_placeholder);
        // Clicking position 0 of the preference screen toggles the first row, which this test
        // takes to be the ad switch whose key adSwitch looks up.
        settings.getPreferenceScreen().onItemClick(null, null, 0, 0);
        assertFalse(SharedPreferencesUtils.isAdEnabled(main));
        // Run through destroy so the second screen is a new instance that can only learn the value
        // from what was stored.
        first.pause().stop().destroy();

        // Built without an intent, unlike the first screen; the assertion then shows the value
        // comes from storage.
        PreferencesActivity second = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        assertFalse(adSwitch(second).isChecked());
        // Flipped by its own switch, the setting is stored as well.
        ListView rows = second.findViewById(android.R.id.list);
        ((CompoundButton) rows.getChildAt(0).findViewById(android.R.id.checkbox)).toggle();
        assertTrue(SharedPreferencesUtils.isAdEnabled(main));

        // Turned, the screen shows its settings once.
        ActivityController<PreferencesActivity> turned = Robolectric.buildActivity(PreferencesActivity.class).setup().recreate();
        assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.fragment_placeholder)).getChildCount());
    }

    @Test
    public void debugLogShowsCopiesClearsAndSavesLines() throws Exception {
        // Needs the ROBOLECTRIC_LOG environment variable; if it is unset, getenv returns null and
        // the File constructor throws NullPointerException.
        File appLog = new File(System.getenv("ROBOLECTRIC_LOG"));
        // The shadow log stream is opened with autoflush on, so each line reaches the file as soon
        // as it is printed.
        ShadowLog.stream = new PrintStream(new FileOutputStream(appLog), true);
        ServiceController<DebugLogService> service = Robolectric.buildService(DebugLogService.class).create();
        // Handing the service's own binder to the shadow makes a bindService call for
        // DebugLogService connect to this in-process instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(main, DebugLogService.class), service.get().onBind(null));

        shadowOf(main).clickMenuItem(R.id.menu_debug_log);
        DebugLogActivity log = Robolectric.buildActivity(DebugLogActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Idling delivers the service connection, after which the start button is expected to be
        // enabled.
        shadowOf(Looper.getMainLooper()).idle();
        View start = log.findViewById(R.id.start_log);
        assertTrue(start.isEnabled());

        start.performClick();
        ListView lines = log.findViewById(R.id.log_list);
        // Polls at most 100 times with 50 ms sleeps, about 5 seconds in all, until the adapter is
        // set and holds at least one line.
        for (int i = 0; i < 100 && (lines.getAdapter() == null || lines.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The last line shown is the one checked, and it is reused below to check the clipboard
        // and the saved file.
        String shown = (String) lines.getAdapter().getItem(lines.getAdapter().getCount() - 1);
        assertTrue(shown, shown.contains("log capture started"));
        assertTrue(log.findViewById(R.id.stop_log).isEnabled());

        log.findViewById(R.id.copy_to_clipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(shown));

        log.findViewById(R.id.save_to_file).performClick();
        // Indexing [0] throws if no file named logcat_ exists in external storage; listFiles also
        // returns null when the directory cannot be listed.
        File saved = Environment.getExternalStorageDirectory().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("logcat_");
            }
        })[0];
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains(shown));

        log.findViewById(R.id.clear_log).performClick();
        // Clearing empties the list and disables copying, since nothing is left to copy.
        assertEquals(0, lines.getAdapter().getCount());
        assertFalse(log.findViewById(R.id.copy_to_clipboard).isEnabled());
    }

    @Test
    public void aboutShowsTheAboutAndLicenceTabs() {
        shadowOf(main).clickMenuItem(R.id.menu_about);
        shadowOf(Looper.getMainLooper()).idle();
        // The About screen is a fragment put into MainActivity's placeholder, so it is read from
        // the support fragment manager rather than from a started activity.
        View about = main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder).getView();
        TabLayout tabs = about.findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("About", tabs.getTabAt(0).getText().toString());
        assertEquals("Licence", tabs.getTabAt(1).getText().toString());
        // The licence tab's text is whatever was last passed to the web view with loadData, read
        // from its shadow.
        String licence = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadData().data;
        assertTrue(licence, licence.contains("revision 1.0.1") && licence.contains("GNU General Public License"));
        // Back leaves the About fragment and restores the app name as the action bar title.
        main.onBackPressed();
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void musicPromoOpensTheStoreOrTheInstalledApp() {
        shadowOf(main).clickMenuItem(R.id.menu_recommend_music);
        shadowOf(Looper.getMainLooper()).idle();
        View promo = main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder).getView();
        // With no matching package installed, the click opens the store page of the promoted app.
        promo.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.magic.musicplayer", store.getDataString());

        PackageInfo music = new PackageInfo();
        music.packageName = "com.magic.musicplayer";
        // Installing the package alone is not enough; the launcher entry added below is what lets
        // the click find an activity to open.
        shadowOf(main.getPackageManager()).installPackage(music);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(music.packageName);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = music.packageName;
        home.activityInfo.name = "com.magic.musicplayer.Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(launcher, home);
        promo.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Once installed and resolvable, the same click opens the app's launcher activity instead
        // of the store.
        assertEquals(new ComponentName(music.packageName, "com.magic.musicplayer.Main"), open.getComponent());
    }

    @Test
    public void equalizerBarReportsTheBandValue() {
        // Built with an empty attribute set, so the bar uses only its own defaults.
        EqualizerBar bar = new EqualizerBar(main, Robolectric.buildAttributeSet().build());
        // NaN is the sentinel because it never equals 5.0, so the assertion fails if the listener
        // is never called.
        final float[] reported = {Float.NaN};
        bar.setListener(new OnEqualizerBarChangeListener() {
            @Override
            public void onValueChanged(float value) {
                reported[0] = value;
            }
        });
        ((SeekBar) bar.findViewById(R.id.equalizer_seek)).setProgress(250);
        // Progress 250 is reported as 5.0, within 0.001, and the label shows the same value as
        // "5.0 Db".
        assertEquals(5.0f, reported[0], 0.001f);
        assertEquals("5.0 Db", ((TextView) bar.findViewById(R.id.equalizer_value)).getText().toString());
    }

    /**
     * Throws ClassCastException if the preference under this key is not a SwitchPreference, and
     * returns null if the key is missing.
     */
    private static SwitchPreference adSwitch(PreferencesActivity activity) {
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_placeholder);
        return (SwitchPreference) fragment.findPreference("ad_controler");
    }
}
