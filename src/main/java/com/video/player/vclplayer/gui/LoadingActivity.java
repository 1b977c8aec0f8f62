package com.video.player.vclplayer.gui;

import android.support.v7.app.AppCompatActivity;

/**
 * The loading screen shown before the main screen.
 */
public class LoadingActivity extends AppCompatActivity {
}
