package com.video.player.vclplayer.gui.audio.photo;

import java.util.ArrayList;

/**
 * The photos chosen for upload: UploadActivity fills the one list, the upload screen and
 * UploadServiceHttp read it and mark its items as they go.
 */
public class PhotoUploadList {

    private static final PhotoUploadList INSTANCE = new PhotoUploadList();

    private final ArrayList<PhotoUpImageItem> list = new ArrayList<PhotoUpImageItem>();

    public static PhotoUploadList getInstance() {
        return INSTANCE;
    }

    public ArrayList<PhotoUpImageItem> getList() {
        return list;
    }

    public void clear() {
        list.clear();
    }
}
