package com.video.player.vclplayer.gui;

import android.content.Intent;
import android.os.Bundle;

import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.ad.AdUtil;

/**
 * The launcher: opens the main screen with the extras it was given, then shows the entry
 * full-screen ad over it when ads are on and one is due.
 */
public class LoadingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        if (SharedPreferencesUtils.isAdEnabled(this)) {
            AdUtil.showFullScreenAdIfDue("LoadingActivity");
        }
        finish();
    }
}
