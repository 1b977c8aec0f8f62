package com.video.player.vclplayer.gui;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.video.player.vclplayer.util.Logcat;
import com.video.player.vclplayer.util.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Captures the device log through Logcat while started, keeps its lines, and hands them to the
 * clients bound to it (the debug log screen), which start, stop, clear and save the capture.
 * Every callback runs on the main thread.
 */
public class DebugLogService extends Service implements Logcat.Callback {

    private static final String TAG = "DebugLogService";

    private final Logcat logcat = new Logcat();
    private final ArrayList<String> lines = new ArrayList<String>();
    private final List<Client.Callback> callbacks = new ArrayList<Client.Callback>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started = false;

    private class LocalBinder extends Binder {
        DebugLogService getService() {
            return DebugLogService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    private void addCallback(Client.Callback callback) {
        callbacks.add(callback);
        if (started)
            callback.onLogsReceived(lines);
        else
            callback.onStopped();
    }

    private void start() {
        if (started)
            return;
        Log.i(TAG, "log capture started");
        started = true;
        logcat.start(this);
        for (Client.Callback callback : new ArrayList<Client.Callback>(callbacks))
            callback.onLogsReceived(lines);
    }

    private void stop() {
        if (!started)
            return;
        started = false;
        logcat.stop();
        for (Client.Callback callback : new ArrayList<Client.Callback>(callbacks))
            callback.onStopped();
        stopSelf();
    }

    /** Called by Logcat's thread for each line it reads. */
    @Override
    public void onLogLine(final String line) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                lines.add(line);
                for (Client.Callback callback : new ArrayList<Client.Callback>(callbacks))
                    callback.onLogLine(line);
            }
        });
    }

    private void saveLogs() {
        String name = "logcat_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileWriter writer = null;
        boolean saved = false;
        try {
            writer = new FileWriter(file);
            for (String line : lines)
                writer.write(line + "\n");
            saved = true;
        } catch (IOException e) {
            Log.e(TAG, "could not save the log to " + file, e);
        } finally {
            Util.close(writer);
        }
        for (Client.Callback callback : new ArrayList<Client.Callback>(callbacks))
            callback.onDumpFinished(saved, file.getPath());
    }

    /**
     * A screen's handle on the service: binds to it and forwards the screen's requests; the
     * service answers through the Callback.
     */
    public static class Client implements ServiceConnection {

        public interface Callback {
            /** The capture is running; all its lines so far. */
            void onLogsReceived(List<String> lines);

            /** The capture is stopped. */
            void onStopped();

            void onLogLine(String line);

            void onDumpFinished(boolean success, String logPath);
        }

        private final Context context;
        private final Callback callback;
        private DebugLogService service;

        public Client(Context context, Callback callback) {
            this.context = context;
            this.callback = callback;
            context.bindService(new Intent(context, DebugLogService.class), this, Context.BIND_AUTO_CREATE);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((LocalBinder) binder).getService();
            service.addCallback(callback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }

        public void start() {
            if (service != null) {
                // Started as well as bound, so the capture goes on after the screen is left.
                context.startService(new Intent(context, DebugLogService.class));
                service.start();
            }
        }

        public void stop() {
            if (service != null)
                service.stop();
        }

        public void clear() {
            if (service != null)
                service.lines.clear();
        }

        public void saveLogs() {
            if (service != null)
                service.saveLogs();
        }

        public void release() {
            if (service != null)
                service.callbacks.remove(callback);
            service = null;
            context.unbindService(this);
        }
    }
}
