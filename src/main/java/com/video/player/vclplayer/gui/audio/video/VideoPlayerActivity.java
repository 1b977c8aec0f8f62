/*
 * Runs BaseActivity's setup and shows the activity_funny layout; the class adds no other behaviour
 * of its own.
 */
package com.video.player.vclplayer.gui.audio.video;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.base.BaseActivity;

public class VideoPlayerActivity extends BaseActivity {



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_funny);
    }
}
