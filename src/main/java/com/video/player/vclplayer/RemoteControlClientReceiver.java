/*
 * A broadcast receiver whose onReceive takes no action on any intent it gets.
 */
package com.video.player.vclplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RemoteControlClientReceiver extends BroadcastReceiver {
    private static long firstTimestamp = 0;
    private static long secondTimestamp = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
