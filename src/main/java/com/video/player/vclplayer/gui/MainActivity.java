package com.video.player.vclplayer.gui;

import android.support.v7.app.AppCompatActivity;

/**
 * The main screen: the pager with the video, photo and hot pages.
 */
public class MainActivity extends AppCompatActivity {
}
