/*
 * Receives Firebase Cloud Messaging messages and routes each one by its sender. A message with no
 * sender goes to showCloudNotification. "/topics/hots" opens a popup activity through
 * TanChuanTask. "/topics/news4" and "/topics/news" post a notification through
 * ShowNotificationTask, and news4 first limits each time slot to once per day. Both tasks run one
 * at a time on the shared single-thread executor. receiveTime is written on each message and read
 * later to log how long a notification took to appear.
 */
package com.video.player.vclplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.gui.NotificationUtil;
import com.video.player.vclplayer.gui.RemindActivity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.FunnyVideoActivity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.RelatedVideoActivity2;
import com.video.player.vclplayer.gui.audio.funnyvideos2.VideoRssFeedEntity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.YouTubeAPIResultItem;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.TimeUntil;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Single worker thread shared by TanChuanTask and ShowNotificationTask. Queued tasks run one
     * after another in submission order, not in parallel.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set at the start of every onMessageReceived call. ShowNotificationTask subtracts it from its
     * own finish time, so a newer message resets the start point for any task still pending.
     */
    private long receiveTime;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        // Firebase calls this when messages waiting for this device were dropped before delivery.
        // The event only records that it happened.
        Firebase.getInstance(MyFirebaseMessagingService.this).logEvent("MyFirebaseMsgService", "云通知超时", "删除");

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        receiveTime = System.currentTimeMillis();
        String from = remoteMessage.getFrom();
        // A null or empty sender is the plain cloud-notification path. It reads title, message and
        // image URL from the data payload.
        if (from == null || from.equals("")) {
            Map<String, String> data = remoteMessage.getData();
            Firebase.getInstance(MyFirebaseMessagingService.this).logEvent("MyFirebaseMsgService", "接收到云通知", "notification_receiver");
            if (data != null) {
                String notificationTitle = data.get("notificationTitle");
                String notificationMessage = data.get("notificationMessage");
                String notificationUrl = data.get("notificationUrl");
                Log.e("AAA","onMessageReceived:  data!=null"+data.toString()+"title;"+notificationTitle+"message"+notificationMessage);
                // showCloudNotification runs on the thread that called onMessageReceived. Its
                // Glide get() blocks this thread until the image loads or fails.
                showCloudNotification(notificationTitle,notificationMessage,notificationUrl);  //自定义通知消息
            }
            // Every handled branch ends by storing the current instance token as the "user_id"
            // user property. An unmatched sender returns without doing so.
            String token = FirebaseInstanceId.getInstance().getToken();
            Firebase.getInstance(MyFirebaseMessagingService.this).setUserProperty("user_id", token);
            return;
        }
        if (from.equals("/topics/hots")) {
            Map<String, String> data = remoteMessage.getData();
            Firebase.getInstance(MyFirebaseMessagingService.this).logEvent("MyFirebaseMsgService", "接收到hots云通知", "要弹出弹窗");

            if (data != null) {
                String notificationTitle = data.get("notificationTitle");
                String notificationMessage = data.get("notificationMessage");
                String notificationContent = data.get("notificationContent");
                String notificationUrl = data.get("notificationUrl");

                // notificationContent is passed in two constructor positions. TanChuanTask later
                // loads the popup image from entity.imageUrl.
                VideoRssFeedEntity entity = new VideoRssFeedEntity(notificationTitle, notificationContent, notificationUrl, notificationMessage, notificationContent);
                entity.setSourceType(5);
                showRemindPopup(entity);
            }
            String token = FirebaseInstanceId.getInstance().getToken();
            Firebase.getInstance(MyFirebaseMessagingService.this).setUserProperty("user_id", token);
            return;
        }
        if (from.equals("/topics/news4")) {
            Map<String, String> data = remoteMessage.getData();
            Firebase.getInstance(MyFirebaseMessagingService.this).logEvent("MyFirebaseMsgService", "接收到云通知", "notification_receiver");
            if (data != null) {
                String notificationTitle = data.get("notificationTitle");
                String notificationMessage = data.get("notificationMessage");
                String notificationUrl = data.get("notificationUrl");
                String notificationContent = data.get("notificationContent");
                String flag = data.get("flag");
                // This is today's date string from TimeUntil.formatDate, not the HH:mm text from
                // the static formatTime method of this class. It is compared with the stored
                // per-slot dates below.
                String formatTime = TimeUntil.formatDate(System.currentTimeMillis());
                boolean isShow = false;
                // flag picks a time slot: "m", "n" or "a". A null, empty or unknown flag leaves
                // isShow false, so no notification is posted for that message.
                if (flag != null && !flag.equals("")) {
                    String lastShowDate;
                    switch (flag) {
                        case "m":
                            Firebase.getInstance(MyFirebaseMessagingService.this).logEvent("MyFirebaseMsgService", "接收到云通知", "morning");
                            Log.e("AAA", "onMessageReceived:  m");
                            lastShowDate = SharedPreferencesUtils.getMorningShow(this);
                            // Example: the stored morning date is yesterday's, so the strings
                            // differ. Today is saved and the notification shows. A second "m"
                            // message on the same day finds equal strings and is skipped. A null
                            // stored date also skips it.
                            if (lastShowDate != null && !lastShowDate.equals(formatTime)) {
                                SharedPreferencesUtils.setMorningShow(this, formatTime);
                                isShow = true;
                            }
                            break;
                        case "n":
                            Firebase.getInstance(MyFirebaseMessagingService.this).logEvent("MyFirebaseMsgService", "接收到云通知", "noon");
                            Log.e("AAA", "onMessageReceived:  n");
                            lastShowDate = SharedPreferencesUtils.getNoonShow(this);
                            if (lastShowDate != null && !lastShowDate.equals(formatTime)) {
                                SharedPreferencesUtils.setNoonShow(this, formatTime);
                                isShow = true;
                            }
                            break;
                        case "a":
                            Firebase.getInstance(MyFirebaseMessagingService.this).logEvent("MyFirebaseMsgService", "接收到云通知", "afternoon");
                            Log.e("AAA", "onMessageReceived:  a");
                            lastShowDate = SharedPreferencesUtils.getAfternoonShow(this);
                            if (lastShowDate != null && !lastShowDate.equals(formatTime)) {
                                SharedPreferencesUtils.setAfternoonShow(this, formatTime);
                                isShow = true;
                            }
                            break;
                    }
                }
                // The slot date is already saved at this point, even though the image loading and
                // posting in ShowNotificationTask come later.
                if (isShow) {
                    showNotificationWithTask(notificationTitle, notificationMessage, notificationUrl, notificationContent);
                }

            }
            String token = FirebaseInstanceId.getInstance().getToken();
            Firebase.getInstance(MyFirebaseMessagingService.this).setUserProperty("user_id", token);
            return;
        }
        if (from.equals("/topics/news")) {
            Map<String, String> data = remoteMessage.getData();
            Firebase.getInstance(MyFirebaseMessagingService.this).logEvent("MyFirebaseMsgService", "接收到云通知", "notification_receiver");
            if (data != null) {
                String notificationTitle = data.get("notificationTitle");
                String notificationMessage = data.get("notificationMessage");
                String notificationUrl = data.get("notificationUrl");
                String notificationContent = data.get("notificationContent");
                String flag = data.get("flag");

                // Here the flag is only logged. Unlike news4 there is no daily check, so every
                // news message goes on to showNotificationWithTask.
                if (flag != null && !flag.equals("")) {
                    switch (flag) {
                        case "m":
                            Firebase.getInstance(MyFirebaseMessagingService.this).logEvent("MyFirebaseMsgService", "接收到云通知", "morning");
                            Log.e("AAA", "onMessageReceived:  m");
                            break;
                        case "n":
                            Firebase.getInstance(MyFirebaseMessagingService.this).logEvent("MyFirebaseMsgService", "接收到云通知", "noon");
                            Log.e("AAA", "onMessageReceived:  n");
                            break;
                        case "a":
                            Firebase.getInstance(MyFirebaseMessagingService.this).logEvent("MyFirebaseMsgService", "接收到云通知", "afternoon");
                            Log.e("AAA", "onMessageReceived:  a");
                            break;
                    }
                }
                showNotificationWithTask(notificationTitle, notificationMessage, notificationUrl, notificationContent);
            }
            String token = FirebaseInstanceId.getInstance().getToken();
            Firebase.getInstance(MyFirebaseMessagingService.this).setUserProperty("user_id", token);
            return;
        } else {
            // Messages from any other sender are dropped without logging or a token update.
            return;
        }
    }

    private void showRemindPopup(VideoRssFeedEntity entity) {
        // If executor is null, a new single-thread executor is created, so the popup task still
        // runs in order with later tasks.
        if (executor != null) {
            new TanChuanTask(entity).executeOnExecutor(executor);
        } else {
            executor = Executors.newSingleThreadExecutor();
            new TanChuanTask(entity).executeOnExecutor(executor);
        }
    }

    /**
     * Loads the entity image, at most 500 x 500, on the worker thread. It then opens
     * RemindActivity from onPostExecute on the main thread.
     */
    private class TanChuanTask extends AsyncTask<Void, Void, Void> {
        private VideoRssFeedEntity entity;
        private Bitmap bitmap;

        public TanChuanTask(VideoRssFeedEntity entity) {
            this.entity = entity;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The picture is decoded at most 500 x 500, so the intent that carries it stays
                // within the binder's limit. get() blocks this worker thread until the load ends.
                bitmap = Glide.with(MyFirebaseMessagingService.this)
                        .load(entity.imageUrl)
                        .asBitmap()
                        .atMost()
                        .dontAnimate()
                        .into(500, 500)
                        .get();
            } catch (InterruptedException e) {
                // Any failure leaves bitmap null, and onPostExecute then skips opening the popup.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The popup is opened only when an image was loaded. A failed load means no
            // RemindActivity and no fallback image.
            if (bitmap != null && entity != null) {
                Intent intent = new Intent(MyFirebaseMessagingService.this, RemindActivity.class);
                // NEW_TASK is needed because the activity is started from a service context, not
                // from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("image", bitmap);
                intent.putExtra("entity", entity);
                intent.putExtra("from", "notification");
                startActivity(intent);
            }
        }
    }

    /**
     * Falls back to a random bundled image when url is null, empty or fails to load. The result is
     * shown under NotificationUtil.CLOUD_ID (787).
     */
    public void showCloudNotification(String name, String message,String url) {
        Bitmap bitmap = null;
        // A null or empty URL skips loading and goes straight to the random bundled image below.
        if (url!=null &&!url.isEmpty()) {
            try {
                // get() blocks the calling thread until Glide has decoded the image, which is
                // requested at 500 x 500.
                bitmap = Glide.with(this)
                        .load(url)
                        .asBitmap()
                        .dontAnimate()
                        .into(500, 500)
                        .get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Bitmap roundedBitmap = null;
        if (bitmap!=null){
            // The corner radius is a fixed 20 pixels whatever the image size. A 500-pixel image
            // gets gentle corners, a 60-pixel one strong rounding.
            roundedBitmap = roundBitmap(bitmap, 20);
        }else {
            Random random = new Random();
            // nextInt(6) returns 0 to 5, so each of the six bundled drawables has the same chance
            // of being used.
            int type = random.nextInt(6);
            if (type==0){  //萌娃
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notification_child);
            }else if (type==1){ //女生
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notification_woman);
            }else if (type==2){ //男
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notification_man);
            }else if (type==3){ //宠物狗
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notification_dog);
            }else if (type==4){ //美食
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notification_food);
            }else if (type==5){ //游戏
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notification_game);
            }
            // If the resource fails to decode, the method returns and no notification is posted.
            if (bitmap==null)return;
            roundedBitmap = roundBitmap(bitmap, 20);
        }
        if (roundedBitmap != null) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NotificationUtil.channel(this));
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tapping opens MainActivity with the extra Which=Hot.
            intent.putExtra("Which","Hot");
            // Request code 0 with flags 0 means a matching PendingIntent that already exists is
            // reused as it is.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setLargeIcon(roundedBitmap);
            RemoteViews customModalView = new RemoteViews(getPackageName(), R.layout.cloud_notification);
            customModalView.setImageViewBitmap(R.id.iv_icon_cloud, roundedBitmap);
            customModalView.setTextViewText(R.id.tv_name_cloud, "" + name);
            customModalView.setTextViewText(R.id.tv_message_cloud, "" + message);
            long currentTime = System.currentTimeMillis();
            // Example: a call at 2:05 pm shows "14:05" in the layout's time field.
            String formatTime = formatTime(currentTime);
            customModalView.setTextViewText(R.id.tv_time_cloud, "" + formatTime);

            notificationBuilder.setContent(customModalView);
            notificationBuilder.setSmallIcon(R.drawable.ic_small);
            // The system timestamp is hidden, since the custom layout shows its own HH:mm time.
            // The notification clears itself when tapped.
            Notification notification = notificationBuilder.setAutoCancel(true).setOngoing(false).setShowWhen(false).build();
            Log.e("AAA", "showCloudNotification:    ...end ");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Both notification paths use CLOUD_ID. A new cloud notification replaces the previous
            // one instead of stacking.
            notificationManager.notify(NotificationUtil.CLOUD_ID, notification);
        }
    }

    /**
     * Callers pass notificationContent as imageUrl, the fourth parameter. The entity carries the
     * title, message, video URL and image URL into ShowNotificationTask, which is queued on the
     * shared executor.
     */
    public void showNotificationWithTask(String title, String message, String videoUrl, String imageUrl) {
        VideoRssFeedEntity entity = new VideoRssFeedEntity(title, imageUrl, videoUrl, message, imageUrl);
        if (executor != null) {
            new ShowNotificationTask(entity).executeOnExecutor(executor);
        } else {
            executor = Executors.newSingleThreadExecutor();
            new ShowNotificationTask(entity).executeOnExecutor(executor);
        }
    }


    /**
     * Loads and rounds the notification image on the worker thread, then builds and posts the
     * notification in onPostExecute on the main thread. roundedBitmap is the only hand-off between
     * the two steps.
     */
    private class ShowNotificationTask extends AsyncTask<Void, Void, Void> {
        private VideoRssFeedEntity entity;
        private Bitmap bitmap;
        private Bitmap roundedBitmap;

        public ShowNotificationTask(VideoRssFeedEntity entity) {
            this.entity = entity;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Integer.MIN_VALUE for both sizes is Glide's marker for the original image size,
                // so the picture is not scaled on load.
                bitmap = Glide.with(MyFirebaseMessagingService.this)
                        .load(entity.imageUrl)
                        .asBitmap()
                        .dontAnimate()
                        .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            } catch (InterruptedException e) {
                // Any load failure leaves bitmap null, and the random bundled image is used
                // instead.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bitmap!=null){
                roundedBitmap = roundBitmap(bitmap, 20);
            }else {
                // This fallback works the same as in showCloudNotification: one of six bundled
                // drawables, chosen with equal chance, rounded by 20 pixels.
                Random random = new Random();
                int type = random.nextInt(6);
                if (type==0){  //萌娃
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notification_child);
                }else if (type==1){ //女生
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notification_woman);
                }else if (type==2){ //男
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notification_man);
                }else if (type==3){ //宠物狗
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notification_dog);
                }else if (type==4){ //美食
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notification_food);
                }else if (type==5){ //游戏
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notification_game);
                }
                if (bitmap==null)return null;
                roundedBitmap = roundBitmap(bitmap, 20);
            }
            if (roundedBitmap==null)return null;

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // No rounded image means no notification. That can only happen when both the download
            // and the bundled decode failed.
            if (roundedBitmap != null) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, NotificationUtil.channel(MyFirebaseMessagingService.this));
                String videoId = entity.videoUrl;
                String videoIdOnly = videoId.substring(videoId.lastIndexOf("=") + 1);
                YouTubeAPIResultItem video = new YouTubeAPIResultItem(videoIdOnly, entity.title, entity.message, entity.imageUrl);
                Intent intent = null;
                // With the YouTube app installed, a tap opens RelatedVideoActivity2. Otherwise it
                // opens FunnyVideoActivity. Both receive the same video item.
                if (isAppInstalled("com.google.android.youtube")) {
                    intent = new Intent(MyFirebaseMessagingService.this, RelatedVideoActivity2.class);
                    intent.putExtra("entity", video);
                } else {
                    intent = new Intent(MyFirebaseMessagingService.this, FunnyVideoActivity.class);
                    intent.putExtra("entity", video);
                }
                if (intent != null) {
                    intent.putExtra("where", "notification");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The request code comes from the video id, so different videos get different
                    // PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras when the same id
                    // arrives again.
                    PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, videoIdOnly.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingIntent);
                    builder.setLargeIcon(roundedBitmap);
                    RemoteViews customModalView = new RemoteViews(getPackageName(), R.layout.cloud_notification);
                    customModalView.setImageViewBitmap(R.id.iv_icon_cloud, roundedBitmap);
                    customModalView.setTextViewText(R.id.tv_name_cloud, "" + entity.title);
                    customModalView.setTextViewText(R.id.tv_message_cloud, "" + entity.message);
                    long currentTime = System.currentTimeMillis();
                    String formatTime = formatTime(currentTime);
                    customModalView.setTextViewText(R.id.tv_time_cloud, "" + formatTime);

                    builder.setContent(customModalView);
                    builder.setSmallIcon(R.drawable.ic_small);
                    Notification notification = builder.setAutoCancel(true).setOngoing(false).setShowWhen(false).build();
                    Log.e("AAA", "showCloudNotification:    ...end ");
                    // Milliseconds from the latest onMessageReceived call to the moment this
                    // notification is built, for example 1500 for a 1.5-second delay.
                    long commTime = currentTime - receiveTime;
                    Firebase.getInstance(MyFirebaseMessagingService.this).logEvent("MyFirebaseMsgService", "云通知消耗的时间", commTime);
                    Log.e("AAA", "云通知消耗的时间: "+commTime);
                    // Logs only the HH:mm receive time, not the date.
                    Firebase.getInstance(MyFirebaseMessagingService.this).logEvent("MyFirebaseMsgService", "接收到云通知的时间", "" + formatTime);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(NotificationUtil.CLOUD_ID, notification);
                }
            }
        }

    }

    /**
     * Returns true if getPackageInfo finds the package. NameNotFoundException is the only case
     * that gives false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Formats a time in milliseconds as a 24-hour "HH:mm" string in the default time zone.
     * Example: 2:05 pm becomes "14:05". A new formatter is made on each call.
     */
    public static String formatTime(long time) {
        SimpleDateFormat formatDate = new SimpleDateFormat("HH:mm");
        return formatDate.format(time);
    }

    /**
     * Returns a new ARGB_8888 copy of bitmap at the same size, with its corners cut to
     * transparency using a radius of pixels. The source bitmap is left unchanged.
     */
    private Bitmap roundBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = null;
        Paint paint = new Paint();
        output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
         final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        paint.setAntiAlias(true);
        // The canvas starts fully transparent, so everything outside the rounded rectangle stays
        // clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The rounded rectangle is drawn fully opaque. Only its alpha matters for the masking step
        // that follows.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the rectangle was drawn, which cuts the image to
        // the rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
