/*
 * Delays file deletion by 5 seconds so that it can be undone. Each start reads a type extra
 * ("video" or "photo") and an action ("delete" or "cancle"), takes the current list from the
 * matching singleton, and posts that list to a main-thread handler. A delete message is posted
 * with a 5000 ms delay and a cancel message at once. A cancel removes pending delete messages that
 * carry the same list object and then puts the items back into the MediaStore. A delete that
 * survives the delay removes the files from disk.
 */
package com.video.player.vclplayer;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.video.player.vclplayer.gui.audio.photo.PhotoUpImageItem;
import com.video.player.vclplayer.util.MediaVaultUtil;
import com.video.player.vclplayer.util.Util;

import java.util.ArrayList;

/**
 * 删除请求延迟5秒执行，期间收到取消请求则撤销删除
 */
public class DeleteService extends Service {

    private LocalBroadcastManager broadcastManager;
    private final int firstCode = 11;
    private final int secondCode = 22;
    private final int photoDeleteWhat = 33;
    private final int videoDeleteWhat = 44;
    private final int photoCancelWhat = 55;
    private final int videoCancelWhat = 66;
    private final int seventhCode = 77;
    private final int eighthCode = 88;


    /**
     * Created on the main thread with its looper, so every message, delayed or not, is handled
     * there only after onStartCommand has returned. That is why broadcastManager, assigned at the
     * end of onStartCommand, is already set when restorePhotos uses it.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case photoDeleteWhat:
                    ArrayList<PhotoUpImageItem> photos = (ArrayList<PhotoUpImageItem>) msg.obj;
                    if (photos != null && !photos.isEmpty()) {
                        deletePhotoFiles(photos);
                    }
                    break;
                case videoDeleteWhat:
                    ArrayList<MediaWrapper> videos = (ArrayList<MediaWrapper>) msg.obj;
                    if (!videos.isEmpty() && videos != null) {
                        deleteVideoFiles(videos);
                    }
                    break;
                case photoCancelWhat:
                    ArrayList<PhotoUpImageItem> wrappers = (ArrayList<PhotoUpImageItem>) msg.obj;
                    if (wrappers != null && !wrappers.isEmpty()) {
                        // 先取消删除
                        messageHandler.removeMessages(photoDeleteWhat, wrappers);

                        // Runs even when no delete was pending, so the items are put back into the
                        // MediaStore in either case.
                        restorePhotos(wrappers);
                    }
                    break;
                case videoCancelWhat:
                    ArrayList<MediaWrapper> items = (ArrayList<MediaWrapper>) msg.obj;
                    if (items != null && !items.isEmpty()) {
                        // 先取消删除
                        messageHandler.removeMessages(videoDeleteWhat, items);
                        restoreVideos(items);
                    }
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null){
            String type = intent.getStringExtra("type");
            if (type.equals("video")){
                String action = intent.getAction();
                if (action.equals("delete")){
                    ArrayList<MediaWrapper> items = VideoDeleteList.getInstance().getList();
                    Message msg = messageHandler.obtainMessage(videoDeleteWhat, items);
                    // The 5000 ms delay is the undo window, and a cancel must arrive before it
                    // ends.
                    messageHandler.sendMessageDelayed(msg, 5000);
                } else if (action.equals("cancle")){
                    ArrayList<MediaWrapper> items = VideoDeleteList.getInstance().getList();
                    Message msg = messageHandler.obtainMessage(videoCancelWhat, items);
                    // Sent without delay, but like every message on this main-thread handler it is
                    // handled only after onStartCommand returns.
                    messageHandler.sendMessage(msg);
                }
            } else if (type.equals("photo")){
                String action = intent.getAction();
                if (action.equals("delete")){
                    ArrayList<PhotoUpImageItem> photos = PhotoDeleteList.getInstance().getList();
                    Log.e("key", "delete: "+ photos.size() );
                    Message msg = messageHandler.obtainMessage(photoDeleteWhat, photos);
                    messageHandler.sendMessageDelayed(msg, 5000);
                } else if (action.equals("cancle")){
                    ArrayList<PhotoUpImageItem> photos = PhotoDeleteList.getInstance().getList();
                    Log.e("key", "cancel: "+ photos.size() );
                    Message msg = messageHandler.obtainMessage(photoCancelWhat, photos);
                    messageHandler.sendMessage(msg);
                }
            }
        }
        broadcastManager = LocalBroadcastManager.getInstance(this);
        return super.onStartCommand(intent, flags, startId);
    }

    private void restoreVideos(ArrayList<MediaWrapper> items) {
        ContentResolver resolver = getContentResolver();
        for (MediaWrapper item : items) {
            // Excluded items are skipped both here and in deleteVideoFiles, so they are neither
            // put back nor deleted.
            if (!item.isExcluded()){
                MediaVaultUtil.insertVideoToMediaStore(resolver, item);
            }
        }
    }

    private void deleteVideoFiles(ArrayList<MediaWrapper> items) {
        for (MediaWrapper item : items) {
            if (!item.isExcluded()){
                // The file path to delete is taken from the path part of the item's Uri.
                Util.deleteFile(item.getUri().getPath());
            }
        }
    }

    public void deletePhotoFiles(ArrayList<PhotoUpImageItem> wrappers) {
        // 删除类型为6的文件
        if (wrappers != null) {
            for (int i = 0; i < wrappers.size(); i++) {
                PhotoUpImageItem wrapper = wrappers.get(i);
                // Only items of type 6 are deleted from disk; the other items in the list are left
                // alone.
                if (wrapper.type == 6) {
                    Util.deleteFile(wrapper.getImagePath());
                }
            }
        }
    }

    public void restorePhotos(ArrayList<PhotoUpImageItem> wrappers) {
        ContentResolver resolver = getContentResolver();
        int progress = 0 ;
        for (PhotoUpImageItem item : wrappers) {
            // Type 5 items are skipped, and progress counts only the inserted ones: with four
            // items of which one is type 5, the broadcasts carry 1, 2 and 3.
            if (item.getType() != 5 ){
                MediaVaultUtil.insertPhotoToMediaStore(resolver, item);
                Intent intent = new Intent("update_reverse_progress");
                progress ++ ;
                intent.putExtra("progress", progress);
                broadcastManager.sendBroadcast(intent);
            }
        }
    }
}
