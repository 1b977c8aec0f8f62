package com.video.player.vclplayer.gui;

import android.os.Bundle;
import android.widget.TextView;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.base.BaseActivity;

/**
 * Shown when compression is done: how many photos were compressed and the space saved.
 */
public class ProgrssFinishActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progrss_finish);
        String saveSpace = getIntent().getStringExtra("saveSpace");
        int num = getIntent().getIntExtra("num", 0);
        ((TextView) findViewById(R.id.finish_text)).setText(getString(R.string.compression_finished, num, saveSpace));
    }
}
