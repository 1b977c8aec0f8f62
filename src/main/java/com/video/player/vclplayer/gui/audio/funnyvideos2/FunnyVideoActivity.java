/*
 * Plays one video item inside an embedded WebView by loading its YouTube watch page. The item
 * arrives as the serializable "entity" extra, which becomes both the toolbar title and the URL. A
 * loading overlay is shown from page start until page finish. The WebView follows the activity's
 * resume, pause and destroy calls, and the back key steps through the page history before it
 * leaves the screen. A launch whose "where" extra is "notification" also logs an entry-time event.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.util.StatusColorUtils;
import com.video.player.vclplayer.util.TimeUntil;
import com.video.player.vclplayer.util.Util;

public class FunnyVideoActivity extends BaseActivity {


    @BindView(R.id.webview_funny)
    WebView webView;
    @BindView(R.id.toobar_funny)
    Toolbar toolbar;
    @BindView(R.id.web_container_funny)
    LinearLayout webContainer;
    @BindView(R.id.loading_funny)
    LinearLayout loadingView;
    private ActionBar actionBar;

    @Override
    protected void onStart() {
        super.onStart();
        int themeId = PreferUtils.getThemeId(VLCApplication.getContext());
        // -1 and 0 select the default color; any other id indexes the theme arrays. actionBar is
        // assigned in onCreate, which runs before this.
        if (themeId == -1 || themeId == 0) {
            int color = getResources().getColor(R.color.color_25393D);
            ColorDrawable colorDrawable = new ColorDrawable(color);
            actionBar.setBackgroundDrawable(colorDrawable);
            Util.setStatusBarColor(this, Util.statusBarColors[0]);
        } else {
            actionBar.setBackgroundDrawable(getResources().getDrawable(Util.actionBarBackgrounds[themeId]));
            Util.setStatusBarColor(this, Util.statusBarColors[themeId]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_video);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toobar_funny));
        actionBar = getSupportActionBar();
        Intent intent = getIntent();
        if (intent != null) {
            // The item's title becomes the toolbar title, and its videoId completes the watch URL
            // that is loaded straight away.
            YouTubeAPIResultItem item = (YouTubeAPIResultItem) intent.getSerializableExtra("entity");
            getSupportActionBar().setTitle(item.title);
            webView.loadUrl("https://www.youtube.com/watch?v=" + item.videoId);
            String where = intent.getStringExtra("where");
            // FunnyActivity2 sets no "where" extra, so only launches that pass "notification" log
            // this timed event.
            if (where != null && where.equals("notification")) {
                String timeTag = TimeUntil.formatTime(System.currentTimeMillis());
                Firebase.getInstance(FunnyVideoActivity.this).logEvent("云通知点击", "进入时间", timeTag);
            }
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        StatusColorUtils.setStatusBarColor(FunnyVideoActivity.this);
        // Cached copies are used even when stale; the network is used only for resources that are
        // not in the cache.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {

            // Every followed link is kept inside this WebView, and returning true tells the
            // WebView that the host has already handled it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The overlay tracks each page load, including the pages reached through the
                // redirect handling above.
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from its container before destroy releases it.
        webContainer.removeView(webView);
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the WebView history first, and returning true consumes the key, so the
        // screen closes only when there is no earlier page left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
