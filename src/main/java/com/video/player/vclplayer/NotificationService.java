/*
 * Runs as an unbound service that, when created, loads lock-screen themes at most once per day and
 * starts listening for screen on and off broadcasts. The static isScreenOff flag records the
 * latest screen state for any code that reads it. Turning the screen on also calls
 * AdUtil.showGuideOutDialog. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.video.player.vclplayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.video.player.vclplayer.gui.audio.lock.GetThemeHelper;
import com.video.player.vclplayer.util.NetUtils;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.TimeUntil;
import com.video.player.vclplayer.util.ad.AdUtil;

public class NotificationService extends Service {
    /**
     * Starts as false and changes only when a screen broadcast arrives after onCreate.
     */
    public static boolean isScreenOff=false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        // Unregisters the receiver registered in onCreate. Each create and destroy pair registers
        // and unregisters it exactly once.
        unregisterReceiver(screenReceiver);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        checkDailyTheme();
        IntentFilter filter=new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on and off broadcasts are delivered only to receivers registered at run time like
        // this one, so the listener lives only while the service exists.
        registerReceiver(screenReceiver,filter);
    }

    //每天换一次锁屏样式
    public void checkDailyTheme() {
        // Dates are compared as TimeUntil.formatDate strings. A null from either side skips the
        // check for this run.
        String currentTime=TimeUntil.formatDate(System.currentTimeMillis());
        String checkTime=SharedPreferencesUtils.getCheckTime(this);
        if (currentTime!=null && checkTime!=null) {
            boolean equal=currentTime.equals(checkTime);
            // Themes load at most once per day, and only on Wi-Fi (NETWORK_WIFI). A null
            // stored check time skips loading entirely. The date is saved right after the load
            // call.
            if (NetUtils.getNetworkType(this)==NetUtils.NETWORK_WIFI && !equal){
                GetThemeHelper.getInstance().loadThemes();
                SharedPreferencesUtils.setCheckTime(this,currentTime);
            }
        }
    }

    //监听屏幕状态
    private BroadcastReceiver screenReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(Intent.ACTION_SCREEN_OFF,intent.getAction())) {
                isScreenOff=true;
            }else if (TextUtils.equals(Intent.ACTION_SCREEN_ON,intent.getAction())) {
                isScreenOff=false;
                AdUtil.showGuideOutDialog();
            }
        }
    };

}
