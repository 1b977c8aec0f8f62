package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Player API's base activity, which hosts player views.
 */
public class YouTubeBaseActivity extends Activity {
}
