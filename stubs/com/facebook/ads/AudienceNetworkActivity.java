package com.facebook.ads;

import android.app.Activity;

/**
 * Stand-in for Facebook Audience Network's ad screen; the stand-in shows no ad screens.
 */
public class AudienceNetworkActivity extends Activity {
}
