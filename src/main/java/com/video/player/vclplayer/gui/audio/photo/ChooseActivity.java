/*
 * Lets the user choose where to back up photos. The Google button checks three things in order:
 * Play services, then the network, then an account. The account is either a stored name or one
 * taken from the account picker. A non-empty name sets the signed-in flag and replaces this screen
 * with UploadActivity. onCreate sets up the toolbar and an OAuth2 credential limited to read-only
 * Drive metadata. When ads are enabled it also preloads and shows a full-screen ad. It records
 * whether the screen was opened from the notification, which decides where back and home lead.
 * onStart themes the actionBar that onCreate stored.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdUtil;

import java.util.Arrays;

public class ChooseActivity extends BaseActivity {
    private static final String[] SCOPES = {"https://www.googleapis.com/auth/drive.metadata.readonly"};
    /**
     * Request codes that tell the two kinds of result apart in onActivityResult; the account
     * picker and the Play services error dialog each pass one back.
     */
    private static final int RC_ACCOUNT_PICKER = 232;
    private static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    private ActionBar actionBar;
    /**
     * Set only when the launching intent's "Flag_where" extra equals "tongzhilan" exactly; read by
     * both the home button and back handling.
     */
    private boolean fromNotification = false;
    private boolean isActive = false;

    /**
     * Built once in onCreate; a selected account name is given to it only when the picker returns
     * a non-empty name.
     */
    GoogleAccountCredential mCredential;
    @Override
    protected void onStart() {
        super.onStart();
        int skinId = PreferUtils.getThemeId(VLCApplication.getContext());
        // Theme ids -1 and 0 use the default colour. Any other id indexes actionBarBackgrounds and
        // statusBarColors directly, so it must be a valid index into both arrays.
        if (skinId == -1 || skinId == 0) {
            int color = getResources().getColor(R.color.skin_bg_main);
            ColorDrawable colorDrawable = new ColorDrawable(color);
            actionBar.setBackgroundDrawable(colorDrawable);
            Util.setStatusBarColor(this, Util.statusBarColors[0]);
        } else {
            actionBar.setBackgroundDrawable(this.getResources().getDrawable(Util.actionBarBackgrounds[skinId]));
            Util.setStatusBarColor(this, Util.statusBarColors[skinId]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        ButterKnife.bind(this);

        // Read once, so the preload here and the show at the end of onCreate follow the same
        // setting.
        boolean isAdOpen = SharedPreferencesUtils.isAdEnabled(this);
        if (isAdOpen) {
            AdUtil.preloadFullScreenAd(getApplicationContext());
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toobar_choose);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        // Only the label of the analytics event depends on the result of t(); nothing else in
        // onCreate branches on it.
        if (AdAppHelper.getInstance(getApplicationContext()).t()) {
            Firebase.getInstance(this).logEvent("广告", "全屏广告准备好", "ChooseActivity界面");
        } else {
            Firebase.getInstance(this).logEvent("广告", "全屏广告未准备好", "ChooseActivity界面");
        }

        Intent intent = getIntent();
        if (intent != null) {
            String flag = intent.getStringExtra("Flag_where");
            // The null check comes first so a missing extra is treated as an ordinary launch
            // instead of throwing.
            if (flag != null && flag.equals("tongzhilan")) {
                fromNotification = true;
                Firebase.getInstance(VLCApplication.getContext()).logEvent("选择界面", "通知栏进入");
            }
        }

        // The credential carries the single Drive metadata scope, with ExponentialBackOff
        // supplying the retry delays.
        mCredential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(SCOPES)).
                setBackOff(new ExponentialBackOff());

        // The string is a placement label passed to AdUtil; whether an ad actually appears is
        // decided there.
        if (isAdOpen) {
            AdUtil.showFullScreenAdIfDue("选择界面");

        }

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The break inside the branch skips the plain finish; on both paths
                // super.onOptionsItemSelected still runs and its value is returned.
                if(fromNotification){
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("Which","Photo");
                    startActivity(intent);
                    finish();
                    break;
                }
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, since super.onBackPressed is never called; a
        // notification launch goes to MainActivity with "Which" set to "Photo".
        if(fromNotification){
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Which","Photo");
            startActivity(intent);
            finish();
        }else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * On the Google path each gate must pass before the next is tried, so the account picker never
     * opens without Play services and a network.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.go_google:
                boolean isAvailable = checkGooglePlayServices();
                if (!isAvailable) {
                    resolveGooglePlayServicesError();
                } else {
                    boolean isConnectedNetwork = isNetworkConnected();
                    if (!isConnectedNetwork) {
                        Toast.makeText(this, "No network connection available.", Toast.LENGTH_SHORT).show();
                    } else {
                        chooseAccount();
                    }
                }
                break;
            // This button only logs a click event and shows a notice; it starts no sign-in.
            case R.id.go_facebook:
                Firebase.getInstance(this).logEvent("ChooseActivity", "点击事件", "FaceBook");
                Toast.makeText(this, getResources().getString(R.string.notice_facebook), Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * A null active network counts as offline.
     */
    private boolean isNetworkConnected() {
        final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean isConnected = false;
        if (netInfo != null && netInfo.isConnected()) {
            isConnected = true;
        }
        if (isConnected) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available; every other status code, including ones
     * the user could resolve, returns false.
     */
    private boolean checkGooglePlayServices() {
        final int connectionStatusCode =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (connectionStatusCode != ConnectionResult.SUCCESS) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fetches the status again instead of receiving it; when the error cannot be resolved by the
     * user, nothing is shown at all.
     */
    private void resolveGooglePlayServicesError() {
        final GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = instance.isGooglePlayServicesAvailable(this);
        if (instance.isUserResolvableError(connectionStatusCode)) {
            showErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Whatever the user does in the dialog comes back to onActivityResult under
     * REQUEST_GOOGLE_PLAY_SERVICES.
     */
    void showErrorDialog(int connectionStatusCode) {
        GoogleApiAvailability.getInstance().getErrorDialog(this, connectionStatusCode,
                REQUEST_GOOGLE_PLAY_SERVICES).show();
    }

    /**
     * finish after starting the upload screen removes this activity from the back stack, so back
     * from uploads does not return here.
     */
    private void openUploadActivity() {
        Firebase.getInstance(this).logEvent("ChooseActivity", "点击事件", "Google Drive");
        startActivity(new Intent(this, UploadActivity.class));
        finish();
    }

    /**
     * A stored non-empty name skips the picker altogether; otherwise the picker result arrives in
     * onActivityResult under RC_ACCOUNT_PICKER.
     */
    private void chooseAccount() {
        String accountName = PreferUtils.getAccountName(this);
        if (accountName != null && !accountName.equals("")) {
            Log.e("AAA", "sign: accountName----------------------------》" + accountName);
            handleAccountName(accountName, false);
        } else {
            startActivityForResult(
                    mCredential.newChooseAccountIntent(),
                    RC_ACCOUNT_PICKER);
        }
    }

    /**
     * An empty or null name clears the sign-in flag; isShow only decides whether the failure toast
     * appears, and the stored-name path never reaches that branch.
     */
    private void handleAccountName(String accountName, boolean isShow) {
        if (accountName != null && !accountName.equals("")) {
            SharedPreferencesUtils.setSignIn(this, true);
            openUploadActivity();
        } else {
            SharedPreferencesUtils.setSignIn(this, false);
            if (isShow) {
                Toast.makeText(this, " GMail load failed ..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GOOGLE_PLAY_SERVICES:
                // Either way only a toast is shown; the user has to tap the Google button again to
                // continue.
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(this,
                            "This app requires Google Play Services. Please install " +
                                    "Google Play Services on your device and relaunch this app.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, " Google Play Services installed .", Toast.LENGTH_SHORT).show();
                }
                break;
            case RC_ACCOUNT_PICKER:
                // A cancelled picker, or a result with no extras, goes to handleAccountName(null,
                // true), which clears sign-in and shows the failure toast.
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null && !accountName.equals("")) {
                        // Persisting the name means later taps skip the picker through
                        // chooseAccount.
                        PreferUtils.setAccountName(this, accountName);
                        Log.e("AAA", "onActivityResult: accountName------------------------>" + accountName);
                        mCredential.setSelectedAccountName(accountName);
                        handleAccountName(accountName, true);
                    } else {
                        handleAccountName(accountName, true);
                    }
                } else {
                    handleAccountName(null, true);
                }
                break;
        }
    }

}
