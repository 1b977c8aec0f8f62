package com.bestgo.adsplugin.ads.activity;

import android.app.Activity;

/**
 * Stand-in for the bestgo ads plugin's RecommendAdActivity; the stand-in shows no ad screens.
 */
public class RecommendAdActivity extends Activity {
}
