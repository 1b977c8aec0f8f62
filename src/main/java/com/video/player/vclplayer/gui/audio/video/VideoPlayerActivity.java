package com.video.player.vclplayer.gui.audio.video;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.base.BaseActivity;

public class VideoPlayerActivity extends BaseActivity {



    /**
     * The framework calls this two-argument onCreate only when the manifest sets persistableMode
     * to persistAcrossReboots; otherwise this layout is never set.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        setContentView(R.layout.activity_funny);
    }
}
