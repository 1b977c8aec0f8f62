package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Cloud Messaging's service (a Google service, not rebuilt). An intent with
 * extras delivered to the service (action com.google.firebase.MESSAGING_EVENT) becomes a
 * RemoteMessage handed to onMessageReceived on a worker thread, as FCM does.
 */
public class FirebaseMessagingService extends Service {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && intent.getExtras() != null) {
            final RemoteMessage message = new RemoteMessage(intent.getExtras());
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    onMessageReceived(message);
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
