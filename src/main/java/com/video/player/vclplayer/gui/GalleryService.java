/*
 * Runs as a sticky background service that turns new gallery media into notifications. It
 * registers one GalleryChangeObserver on the external image and video tables, and that observer
 * posts file paths to messageHandler. For code 223 it grabs a video frame, rounds its corners,
 * shows a new-video notification and may open the guide dialog. For code 332 it decodes a
 * downsampled photo and shows a new-photo notification. A dynamic receiver handles the
 * notifications' open actions by starting MainActivity with a "Which" extra. onDestroy unregisters
 * everything and starts the service again.
 */
package com.video.player.vclplayer.gui;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.NotificationService;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.app.AppSetting;
import com.video.player.vclplayer.util.ad.AdUtil;

import java.io.File;
import java.util.Calendar;

public class GalleryService extends Service {
    private GalleryChangeObserver changeObserver;
    /**
     * Holds the bitmap of the latest notification; each handled message overwrites it.
     */
    private Bitmap notificationBitmap;

    /**
     * Returns null when setDataSource or frame extraction throws. Called without a time,
     * getFrameAtTime lets the retriever pick a representative frame. The retriever is released in
     * every case.
     */
    public Bitmap getVideoFrame(String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(uri);
            bitmap = retriever.getFrameAtTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Returns null for a null source. Otherwise it paints an opaque rounded rectangle the size of
     * the source into a new transparent ARGB_8888 bitmap, then draws the source over it. Only
     * pixels inside the rounded shape survive, and the corners stay transparent. roundPX is the
     * corner radius in pixels on both axes.
     */
    public static Bitmap roundCorners(Bitmap source, float roundPX) {
        //创建一个和原始图片一样大小位图
        Bitmap bitmap = null;
        if (source == null) {
            return bitmap;
        }
        bitmap = Bitmap.createBitmap(
                source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        //RectF:定义一个矩形，只有坐标属性。使用这个类主要用它的left、Right、Top和Bottom。
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clearing to alpha 0 makes the pixels outside the rounded shape fully transparent, and
        // SRC_IN later keeps them that way.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPX, roundPX, paint);
        // SRC_IN keeps source pixels only where the destination already has alpha, so this must
        // follow drawRoundRect. The grey colour matters only through its full alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return bitmap;
    }

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the service; the observer's posts are handled there.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 223) {
                File file = new File((String)msg.obj);
                // Paths whose file no longer exists produce no notification.
                if (file.exists()) {
                    notificationBitmap = GalleryService.roundCorners(getVideoFrame((String)msg.obj),getResources().getDimension(R.dimen.image_corner));
                    if (notificationBitmap != null) {
                        NotificationUtil.showNewVideoNotification(GalleryService.this, notificationBitmap, file.getName());
                        //满足条件时弹出引导弹窗
                        maybeShowGuideDialog(3);
                    }
                }
            }else if (msg.what == 332) {
                File file = new File((String)msg.obj);
                if (file.exists()){
                    //弹出图片提醒
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The decoder rounds inSampleSize down to a power of two, so 5 acts as 4. A
                    // 4000x3000 photo decodes at 1000x750.
                    options.inSampleSize = 5;
                    Bitmap photoBitmap = BitmapFactory.decodeFile((String)msg.obj, options);
                    if (photoBitmap != null) {
                        notificationBitmap = GalleryService.roundCorners(photoBitmap,getResources().getDimension(R.dimen.image_corner));
                        if (notificationBitmap != null) {
                            NotificationUtil.showNewPhotoNotification(GalleryService.this,notificationBitmap,file.getName());
                        }
                    }
                }
            }
        }
    };
    /**
     * Each action opens MainActivity on the tab named by "Which" ("Video", "Photo" or "Hot") and
     * cancels the matching notification. FLAG_ACTIVITY_NEW_TASK is needed because the start comes
     * from a non-activity context.
     */
    private BroadcastReceiver openReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("new_video_open_action".equals(action)) {
                Intent videoIntent = new Intent(context, MainActivity.class);
                videoIntent.putExtra("Which","Video");
                videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(videoIntent);
                NotificationUtil.cancelNewVideoNotification(context);
            } else if ("new_photo_open_action".equals(action)) {
                Intent photoIntent = new Intent(context, MainActivity.class);
                photoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                photoIntent.putExtra("Which", "Photo");
                context.startActivity(photoIntent);
                NotificationUtil.cancelNewPhotoNotification(context);
            } else if ("cloud_open".equals(action)){
                Intent cloudIntent = new Intent(context,MainActivity.class);
                cloudIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cloudIntent.putExtra("Which","Hot");
                context.startActivity(cloudIntent);
                //提醒的firebase事件信息
                Firebase.getInstance(GalleryService.this).logEvent("云通知点击事件","notification_open");
                NotificationUtil.cancelCloudNotification(context);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The observer must exist before registerObservers, which does nothing while
        // changeObserver is null.
        changeObserver = new GalleryChangeObserver(this, messageHandler);
        registerObservers();
        registerOpenReceiver();
        //年、日、小时组合变化时重置弹窗计数
        Calendar calendar = Calendar.getInstance();
        // The key joins year, day of month and hour of day. It is compared only when the service
        // is created, and the dialog counter is zeroed whenever the stored key differs.
        String currentDate = calendar.get(Calendar.YEAR)+"-"+calendar.get(Calendar.DATE)+"-"+calendar.get(Calendar.HOUR_OF_DAY);
        if (!currentDate.equals(AppSetting.getCurrentDate())){
            AppSetting.setCurrentDate(currentDate);
            AppSetting.setNewVideoOutDialogCount(0);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed for memory.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterObservers();
        unregisterOpenReceiver();
        //服务死亡后 立即重启服务
        startService(new Intent(this,GalleryService.class));
    }

    private void registerObservers() {
        if (changeObserver != null) {
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // notifyForDescendants is true, so changes reported on a row's URI fire as well.
            // Both URIs share one observer, so one throttle covers images and videos together.
            getContentResolver().registerContentObserver(videoUri, true, changeObserver);
            getContentResolver().registerContentObserver(photoUri, true, changeObserver);
        }
    }

    private void unregisterObservers() {
        if (changeObserver != null) {
            // A single unregister call detaches the observer from both URIs it was registered on.
            getContentResolver().unregisterContentObserver(changeObserver);
        }
    }

    private void registerOpenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("new_video_open_action");
        filter.addAction("new_photo_open_action");
        filter.addAction("cloud_open");
        // Registered at runtime, so these actions are handled only while the service is alive;
        // unregisterOpenReceiver must balance this in onDestroy.
        registerReceiver(openReceiver, filter);
    }

    private void unregisterOpenReceiver() {
        unregisterReceiver(openReceiver);
    }

    /**
     * limit is the cap for the current period. The guide needs fewer than 3 full-screen ads
     * counted, the screen on, and appStopped set. The stored counter is raised before the activity
     * is started.
     */
    private void maybeShowGuideDialog(int limit) {

        // With limit 3 and a stored count of 2, the count becomes 3 and the dialog opens. The next
        // video in the same period reads 3 and is refused until onCreate resets the counter.
        int newVideoOutDialogCount = AppSetting.getNewVideoOutDialogCount();
        if (newVideoOutDialogCount < limit
                && AdUtil.getFullScreenCount() < 3
                && !NotificationService.isScreenOff
                && VLCApplication.getInstance().appStopped
                ) {
            newVideoOutDialogCount++;
            AppSetting.setNewVideoOutDialogCount(newVideoOutDialogCount);

            Intent intent = new Intent(GalleryService.this, GuideOutDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This extra makes GuideOutDialogActivity show the new-video dialog instead of a
            // random one.
            intent.putExtra("extra_name_new_video", true);
            startActivity(intent);
        }
    }
}
