package com.video.player.vclplayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.video.player.vclplayer.Dao.PhotoDao;
import com.video.player.vclplayer.Dao.PhotoTableItem;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpImageItem;
import com.video.player.vclplayer.gui.audio.photo.PhotoUploadList;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the photos of PhotoUploadList to Google Drive one after another, marks each sent one
 * "Y" in PhotoDao, and reports on the local broadcast "update.from.upload.service": flag 4 the
 * list, 5 whether the uploads are over, 0 the status before each photo and at the end, 1 each
 * result. A "photo.get.from.adapter.item.click" broadcast moves its photo to the front of the
 * queue. The Drive host comes from the system property drive.api.
 */
public class UploadServiceHttp extends Service {

    private static final String TAG = "UploadServiceHttp";

    private final LinkedList<PhotoUpImageItem> queue = new LinkedList<PhotoUpImageItem>();
    private LocalBroadcastManager broadcasts;
    private Thread worker;

    private final BroadcastReceiver itemClick = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String path = intent.getStringExtra("path");
            synchronized (queue) {
                for (PhotoUpImageItem item : queue) {
                    if (item.getImagePath().equals(path)) {
                        queue.remove(item);
                        queue.addFirst(item);
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        broadcasts = LocalBroadcastManager.getInstance(this);
        broadcasts.registerReceiver(itemClick, new IntentFilter("photo.get.from.adapter.item.click"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (worker == null) {
            for (PhotoUpImageItem item : PhotoUploadList.getInstance().getList()) {
                if (!item.isSuccessed())
                    queue.add(item);
            }
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadAll();
                }
            });
            worker.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        broadcasts.unregisterReceiver(itemClick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void uploadAll() {
        OkHttpClient client = new OkHttpClient();
        PhotoDao photoDao = new PhotoDao(this);
        int sum = queue.size();
        int current = 0;
        int failure = 0;
        send(new Intent().putExtra("flag", 4));
        send(new Intent().putExtra("flag", 5).putExtra("isUpdate", false));
        while (true) {
            PhotoUpImageItem item;
            synchronized (queue) {
                item = queue.poll();
            }
            if (item == null)
                break;
            sendStatus(sum, current, failure, item.getImagePath());
            boolean sent = upload(client, new File(item.getImagePath()));
            if (sent) {
                item.setSuccessed(true);
                markUploaded(photoDao, item);
            } else {
                failure++;
            }
            current++;
            send(new Intent().putExtra("flag", 1).putExtra("state", sent));
        }
        sendStatus(sum, current, failure, null);
        send(new Intent().putExtra("flag", 5).putExtra("isUpdate", true));
        stopSelf();
    }

    private boolean upload(OkHttpClient client, File photo) {
        Request request = new Request.Builder()
                .url(System.getProperty("drive.api", "https://www.googleapis.com") + "/upload/drive/v3/files?uploadType=media")
                .post(RequestBody.create(MediaType.parse("image/jpeg"), photo))
                .build();
        try {
            Response response = client.newCall(request).execute();
            response.close();
            return response.isSuccessful();
        } catch (IOException e) {
            Log.e(TAG, "upload of " + photo + " failed", e);
            return false;
        }
    }

    private static void markUploaded(PhotoDao photoDao, PhotoUpImageItem photo) {
        List<PhotoTableItem> rows = photoDao.queryByPath(photo.getImagePath());
        PhotoTableItem row = rows.isEmpty() ? new PhotoTableItem() : rows.get(0);
        row.URL = photo.getImagePath();
        row.id = photo.getID();
        row.isUploaded = "Y";
        if (rows.isEmpty())
            photoDao.insert(row);
        else
            photoDao.update(row);
    }

    private void sendStatus(int sum, int current, int failure, String path) {
        send(new Intent().putExtra("flag", 0).putExtra("sum", sum).putExtra("mCurrent", current)
                .putExtra("failure", failure).putExtra("path", path));
    }

    private void send(Intent intent) {
        broadcasts.sendBroadcast(intent.setAction("update.from.upload.service"));
    }
}
