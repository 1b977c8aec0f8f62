/*
 * A sticky background service that decides on a fixed schedule whether to show a video popup, and
 * then shows it. onStartCommand restarts two timers (a five-minute popup check and a one-minute
 * local broadcast) and re-arms a repeating wake-up alarm whose every fire starts the service
 * again. When the hour falls in one of four slots and the stored show time for that slot differs
 * from now, a feed is requested with this service passed in as the result callback. onLoaded
 * repeats the slot check and skips the popup if the app is in the foreground. Otherwise it picks a
 * random item that has a thumbnail and loads its bitmap on a single-thread executor before opening
 * RemindActivity.
 */
package com.video.player.vclplayer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.gui.RemindActivity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.GrabVideoRssFeedHelper5;
import com.video.player.vclplayer.gui.audio.funnyvideos2.YouTubeAPIResultItem;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.TimeUntil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackService extends Service implements GrabVideoRssFeedHelper5.GrabVideoRssFeedResultCallback {

    /**
     * Both timers are replaced on every onStartCommand and cancelled in onDestroy; null means the
     * timer is not running.
     */
    private Timer remindTimer;
    private Timer signTimer;

    /**
     * Both are null whenever no alarm is armed: cancelAlarm clears them and initAlarmManager sets
     * them again.
     */
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    /**
     * One worker thread, so thumbnail loads from several popup tasks run one after another rather
     * than in parallel.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Only the most recent task is kept, and it is the one onDestroy cancels.
     */
    private TanChuanTask tanChuanTask;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Firebase.getInstance(this).logEvent("弹窗服务", "开启", "时间 ： " + TimeUntil.getTimeString(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("BackService", "onStartCommand: ");
        Firebase.getInstance(this).logEvent("弹窗服务", "重新开启", "时间 ： " + TimeUntil.getTimeString(this));
        // Order matters: startTimers drops any running timers first, and cancelAlarm clears the
        // old alarm and its PendingIntent so that initAlarmManager builds a fresh one instead of
        // reusing old state.
        startTimers();
        cancelAlarm();
        initAlarmManager();
        // START_STICKY asks the system to recreate the service after it is killed and call this
        // method again with a null intent, which does no harm here because the intent is never
        // read.
        return Service.START_STICKY;
    }

    /**
     * Runs on the remind timer thread every 300 s. The hour picks a slot: 9 to 11 is the first, 12
     * the second, 21 to 23 the third and 0 the fourth. The 12 and 0 slots are skipped when
     * getRemindShowHour already falls in the slot before them, so a stored hour of 10 means
     * nothing is requested at 12:00. Within a slot, a feed is requested only when the stored
     * string for that slot differs from formatDate of now. Outside all slots, the method only
     * logs, and only when none of the four stored strings match.
     */
    private void showRemindDialog() {
        long currentTime = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        String currentDH = TimeUntil.formatDate(currentTime);
        if (hour >= 9 && hour < 12) {
            String remindShowTime = SharedPreferencesUtils.getRemindShowTime(this);
            Log.e("BackService", "ShowRemindDialog: remindShowTime : " + remindShowTime );
            if (!remindShowTime.equals(currentDH)) {
                Log.e("BackService", "9点的弹窗: 弹出");
                // This service is passed in because it implements the feed callback; onLoaded
                // checks the slot again before showing anything.
                GrabVideoRssFeedHelper5.getInstance().loadFunny(this, 44);
            } else {
                Firebase.getInstance(this).logEvent("弹窗", "9点的弹窗", "检查不应该弹出");
            }
        } else if (hour == 12) {
            int remindShowHour = SharedPreferencesUtils.getRemindShowHour(this);
            if (remindShowHour >= 9 && remindShowHour < 12) {
                Firebase.getInstance(this).logEvent("弹窗", "12点的弹窗", "检查不应该弹出");
            } else {
                String remindShowTime = SharedPreferencesUtils.getSecondShowTime(this);
                Log.e("BackService", "ShowRemindDialog: secondTime : " + remindShowTime );
                if (!remindShowTime.equals(currentDH)) {
                    Log.e("BackService", "12点的弹窗: 弹出");
                    GrabVideoRssFeedHelper5.getInstance().loadFunny(this, 44);
                } else {
                    Firebase.getInstance(this).logEvent("弹窗", "12点的弹窗", "检查不应该弹出");
                }
            }
        } else if (hour >= 21 && hour <= 23) {
            String remindShowTime = SharedPreferencesUtils.getThirdShowTime(this);
            Log.e("BackService", "ShowRemindDialog: thirdTime: " + remindShowTime );
            if (!remindShowTime.equals(currentDH)) {
                Log.e("BackService", "22点的弹窗: 弹出");
                GrabVideoRssFeedHelper5.getInstance().loadFunny(this, 44);
            } else {
                Firebase.getInstance(this).logEvent("弹窗", "22点的弹窗", "检查不应该弹出");
            }
        } else if (hour == 0) {
            int remindShowHour = SharedPreferencesUtils.getRemindShowHour(this);
            if (remindShowHour >= 21 && remindShowHour <= 23) {
                // 24点的看是否弹出
                Firebase.getInstance(this).logEvent("弹窗", "24点的弹窗", "检查不应该弹出");
            } else {
                String remindShowTime = SharedPreferencesUtils.getFourShowTime(this);
                Log.e("BackService", "ShowRemindDialog: fourthTime: " + remindShowTime );
                if (!remindShowTime.equals(currentDH)) {
                    Log.e("BackService", "24点的弹窗: 弹出");
                    GrabVideoRssFeedHelper5.getInstance().loadFunny(this, 44);
                } else {
                    Firebase.getInstance(this).logEvent("弹窗", "24点的弹窗", "检查不应该弹出");
                }
            }
        } else {
            // 一次也没弹出时统计
            String remindShowTime = SharedPreferencesUtils.getRemindShowTime(this);
            String secondTime = SharedPreferencesUtils.getSecondShowTime(this);
            String thirdTime = SharedPreferencesUtils.getThirdShowTime(this);
            String fourthTime = SharedPreferencesUtils.getFourShowTime(this);
            // All four stored strings must differ from now for the no-popup count to be logged; a
            // match for any one slot skips it.
            if (!fourthTime.equals(currentDH) && !remindShowTime.equals(currentDH) && !secondTime.equals(currentDH) && !thirdTime.equals(currentDH)) {
                Firebase.getInstance(this).logEvent("弹窗", "一次没弹", "用户统计");
            }
        }
    }

    private void startTimers() {
        cancelTimers();
        remindTimer = new Timer();
        // Initial delay of 1 s, then every 300,000 ms (5 minutes). Timer tasks run on the timer's
        // own background thread, not on the main thread.
        remindTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                showRemindDialog();
            }
        }, 1000, 300 * 1000);

        signTimer = new Timer();
        // Fires after 1 s, then every 60,000 ms.
        signTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendCheckSignBroadcast();
            }
        }, 1000, 60 * 1000);
    }

    private void sendCheckSignBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers registered in this process see it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CHECK_SIGN_TIME"));
    }

    private void cancelTimers() {
        // A cancelled Timer cannot be rescheduled, so startTimers creates new Timer objects after
        // this.
        if (remindTimer != null) {
            remindTimer.cancel();
            remindTimer = null;
        }
        if (signTimer != null) {
            signTimer.cancel();
            signTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts a running Glide get(), and AsyncTask then skips onPostExecute,
        // so no popup opens after destruction.
        if (tanChuanTask != null) {
            tanChuanTask.cancel(true);
        }
        Log.e("BackService", "onDestroy:  弹窗服务");
        cancelTimers();
        cancelAlarm();
        // shutdown refuses new submissions, but a task already queued still runs.
        executor.shutdown();
        // 检测服务销毁情况
        Firebase.getInstance(this).logEvent("弹窗服务", "销毁", "时间 ： " + TimeUntil.getTimeString(this));
    }


    /**
     * 创建PendingIntent
     */
    public void createPendingIntent() {
        // Request code 1 with the same explicit intent gives a PendingIntent that matches any
        // earlier one, so cancelling with it clears an alarm armed by an earlier call;
        // FLAG_UPDATE_CURRENT keeps that match.
        pendingIntent = PendingIntent.getService(
                this, 1, new Intent(this, BackService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 按当前时间段设置重复闹钟
     */
    public void initAlarmManager() {
        Log.e("BackService", "initAlarmManager: 重复任务");
        // On the path from onStartCommand both fields are already null after cancelAlarm, so this
        // cancel only matters when initAlarmManager is called on its own.
        if (pendingIntent != null && alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        if (pendingIntent == null) {
            createPendingIntent();
        }
        long currentTime = System.currentTimeMillis();
        // The default first fire is one hour from now and is used for hours outside the four
        // slots; at 15:00 it is 16:00.
        long triggerAtTime = currentTime + AlarmManager.INTERVAL_HOUR;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        switch (hour) {
            case 9:
            case 10:
            case 11:
                // If the computed trigger time for the slot is already past, the first fire moves
                // to 15 minutes from now, so at 10:40 it becomes 10:55. Each slot below uses the
                // same fallback.
                triggerAtTime = TimeUntil.getFirstTriggerTime(System.currentTimeMillis());
                if (triggerAtTime < System.currentTimeMillis()){
                    triggerAtTime = currentTime + AlarmManager.INTERVAL_FIFTEEN_MINUTES;
                }
                break;
            case 12:
                triggerAtTime = TimeUntil.getSecondTriggerTime(System.currentTimeMillis());
                if (triggerAtTime < System.currentTimeMillis()){
                    triggerAtTime = currentTime + AlarmManager.INTERVAL_FIFTEEN_MINUTES;
                }
                break;
            case 21:
            case 22:
            case 23:
                triggerAtTime = TimeUntil.getThirdTriggerTime(System.currentTimeMillis());
                if (triggerAtTime < System.currentTimeMillis()){
                    triggerAtTime = currentTime + AlarmManager.INTERVAL_FIFTEEN_MINUTES;
                }
                break;
            case 0:
                triggerAtTime = TimeUntil.getFourthTriggerTime(System.currentTimeMillis());
                if (triggerAtTime < System.currentTimeMillis()){
                    triggerAtTime = currentTime + AlarmManager.INTERVAL_FIFTEEN_MINUTES;
                }
                break;
        }
        // Fetched here, after the switch, so the cancel at the top of this method sees the manager
        // left by the previous call.
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 每30分钟重复一次
        // RTC_WAKEUP uses wall-clock time and wakes the device. The interval is 1,800,000 ms. Each
        // fire re-enters onStartCommand, which cancels this alarm and arms it again.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
    }

    /**
     * 取消闹钟
     */
    public void cancelAlarm() {
        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
        // Cleared even when no alarm was armed, so the next initAlarmManager always creates a new
        // PendingIntent.
        pendingIntent = null;
        alarmManager = null;
    }

    /**
     * Picks a random item with a non-empty thumbnail. The iterator only counts attempts: at most
     * data.size() random draws are made, and a draw may repeat an earlier one. With 3 items and
     * none of them having a thumbnail, the fourth pass finds the iterator exhausted, entity
     * becomes null and the failure is logged.
     */
    private void startPopupTask(ArrayList<YouTubeAPIResultItem> data) {
        if (data != null && !data.isEmpty()) {
            // 找出item：随机抽取，跳过没有thumbnail的数据，最多抽取data.size()次
            YouTubeAPIResultItem entity;
            Iterator<YouTubeAPIResultItem> iterator = data.iterator();
            do {
                if (!iterator.hasNext()) {
                    entity = null;
                    break;
                }
                iterator.next();
                entity = data.get(new Random().nextInt(data.size()));
            } while (entity.thumbnail == null || entity.thumbnail.equals(""));
            if (entity == null) {
                Firebase.getInstance(BackService.this).logEvent("弹窗", "数据为空", "弹出失败");
                return;
            }
            // Queued on the single-thread executor rather than on the default AsyncTask pool;
            // onPostExecute still runs on the main thread.
            tanChuanTask = new TanChuanTask(BackService.this, entity);
            tanChuanTask.executeOnExecutor(executor);
        } else {
            Firebase.getInstance(BackService.this).logEvent("弹窗", "数据为空", "弹出失败");
        }
    }

    @Override
    public void onLoaded(ArrayList<YouTubeAPIResultItem> data) {
        if (data != null && !data.isEmpty()) {
            // 获取系统时间，看时间段
            long currentTime = System.currentTimeMillis();
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            String currentDH = TimeUntil.formatDate(currentTime);
            if (hour >= 9 && hour < 12) {
                String remindShowTime = SharedPreferencesUtils.getRemindShowTime(this);
                if (!remindShowTime.equals(currentDH)) {
                    Firebase.getInstance(BackService.this).logEvent("弹窗", "9点的弹窗", "弹出");
                    boolean inForeground = MyLifecycleHandler.isApplicationInForeground();
                    Log.e("BackService", "onSuccess: is" + inForeground);
                    if (!inForeground) {
                        startPopupTask(data);
                    } else {
                        Firebase.getInstance(BackService.this).logEvent("弹窗", "9点的弹窗", "应用在前台");
                    }
                } else {
                    Firebase.getInstance(BackService.this).logEvent("弹窗", "9点的弹窗", "成功弹出，不再弹出");
                }
            } else if (hour == 12) {
                int remindShowHour = SharedPreferencesUtils.getRemindShowHour(this);
                // This is the inverse of the test in showRemindDialog: it proceeds only when the
                // stored hour is outside 9 to 11.
                if (remindShowHour < 9 || remindShowHour >= 12) {
                    String remindShowTime = SharedPreferencesUtils.getSecondShowTime(BackService.this);
                    if (!remindShowTime.equals(currentDH)) {
                        Firebase.getInstance(BackService.this).logEvent("弹窗", "12点的弹窗", "弹出");
                        boolean inForeground = MyLifecycleHandler.isApplicationInForeground();
                        Log.e("BackService", "onSuccess: is" + inForeground);
                        if (!inForeground) {
                            startPopupTask(data);
                        } else {
                            Firebase.getInstance(BackService.this).logEvent("弹窗", "12点的弹窗", "应用在前台");
                        }
                    } else {
                        Firebase.getInstance(BackService.this).logEvent("弹窗", "12点的弹窗", "成功弹出，不再弹出");
                    }
                }
            } else if (hour >= 21 && hour < 24) {
                String remindShowTime = SharedPreferencesUtils.getThirdShowTime(BackService.this);
                if (!remindShowTime.equals(currentDH)) {
                    Firebase.getInstance(BackService.this).logEvent("弹窗", "10点的弹窗", "弹出");
                    boolean inForeground = MyLifecycleHandler.isApplicationInForeground();
                    Log.e("BackService", "onSuccess: is" + inForeground);
                    if (!inForeground) {
                        startPopupTask(data);
                    } else {
                        Firebase.getInstance(BackService.this).logEvent("弹窗", "10点的弹窗", "应用在前台");
                    }
                } else {
                    Firebase.getInstance(BackService.this).logEvent("弹窗", "10点的弹窗", "成功弹出，不再弹出");
                }
            } else if (hour== 0) {
                int remindShowHour = SharedPreferencesUtils.getRemindShowHour(this);
                if (remindShowHour < 21 || remindShowHour > 23) {
                    String remindShowTime = SharedPreferencesUtils.getFourShowTime(BackService.this);
                    if (!remindShowTime.equals(currentDH)) {
                        Firebase.getInstance(BackService.this).logEvent("弹窗", "24点的弹窗", "弹出");
                        boolean inForeground = MyLifecycleHandler.isApplicationInForeground();
                        Log.e("BackService", "onSuccess: is" + inForeground);
                        if (!inForeground) {
                            startPopupTask(data);
                        } else {
                            Firebase.getInstance(BackService.this).logEvent("弹窗", "24点的弹窗", "应用在前台");
                        }
                    } else {
                        Firebase.getInstance(BackService.this).logEvent("弹窗", "24点的弹窗", "成功弹出，不再弹出");
                    }
                }
            } else {
                Firebase.getInstance(BackService.this).logEvent("弹窗", "请求数据成功", "不在弹出时间段内");
            }
        } else {
            Firebase.getInstance(BackService.this).logEvent("弹窗", "请求数据成功", "数据为空");
        }
    }

    @Override
    public void onEmpty() {
        // Only logs. Hours fall into buckets: 0, 5 to 11, 12, and 13 to 23; for hours 1 to 4 only
        // the total count below is logged. A failure at 7:00, for example, is counted under the 9
        // o'clock label.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        switch (hour) {
            case 0:
                Firebase.getInstance(BackService.this).logEvent("弹窗", "请求数据失败", "0点的弹窗");
                Log.e("BackService", "0点的弹窗: onFailure");
                break;
            case 9:
            case 10:
            case 11:
            case 5:
            case 6:
            case 7:
            case 8:
                Firebase.getInstance(BackService.this).logEvent("弹窗", "请求数据失败", "9点的弹窗");
                Log.e("BackService", "9点的弹窗: onFailure");
                break;
            case 12:
                Firebase.getInstance(BackService.this).logEvent("弹窗", "请求数据失败", "12点的弹窗");
                Log.e("BackService", "12点的弹窗: onFailure");
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                Firebase.getInstance(BackService.this).logEvent("弹窗", "请求数据失败", "10点的弹窗");
                Log.e("BackService", "10点的弹窗: onFailure");
                break;
        }
        Firebase.getInstance(BackService.this).logEvent("弹窗", "请求数据失败", "总的统计");
        Log.e("BackService", "弹窗: onFailure");
    }

    /**
     * 加载缩略图后打开弹窗界面
     */
    private class TanChuanTask extends AsyncTask<Void, Void, Void> {

        private Bitmap bitmap;
        private BackService service;
        private YouTubeAPIResultItem item;

        public TanChuanTask(BackService service, YouTubeAPIResultItem item) {
            this.item = item;
            this.service = service;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // get() blocks until Glide finishes, which is why this runs on the executor. Any
                // failure leaves bitmap null, and onPostExecute reports it. The picture is decoded
                // at most 500 x 500, so the intent that carries it stays within the binder's limit.
                bitmap = Glide.with(BackService.this).load(item.thumbnail).asBitmap().atMost().dontAnimate().into(500, 500).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // 打开弹窗界面
            if (bitmap != null && item != null) {
                Intent intent = new Intent(BackService.this, RemindActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // service, which has no task of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("image", bitmap);
                intent.putExtra("entity", item);
                intent.putExtra("where", 1);
                try {
                    startActivity(intent);
                } catch (RuntimeException exception) {
                    // Logged instead of rethrown, so a failed start does not crash the service.
                    Log.e("BackService", "弹窗: startActivity failed", exception);
                }
            } else {
                // Reached when the thumbnail load failed or was interrupted, leaving bitmap null.
                Firebase.getInstance(BackService.this).logEvent("弹窗", "bitmap为空", "弹出失败");
            }
        }
    }
}
