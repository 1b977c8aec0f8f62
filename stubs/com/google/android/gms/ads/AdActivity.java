package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Stand-in for the Google Mobile Ads screen, named only to keep ad screens out of the app's list.
 */
public class AdActivity extends Activity {
}
