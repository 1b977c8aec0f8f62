package com.video.player.vclplayer;

import com.video.player.vclplayer.gui.audio.photo.PhotoUpImageItem;

import java.util.ArrayList;

/**
 * The photos of the last delete, read by DeleteService to delete them after the delay or to
 * restore them on undo. There is one list; clearing empties it in place.
 */
public class PhotoDeleteList {

    private static final PhotoDeleteList instance = new PhotoDeleteList();
    private final ArrayList<PhotoUpImageItem> list = new ArrayList<PhotoUpImageItem>();

    public static PhotoDeleteList getInstance() {
        return instance;
    }

    public ArrayList<PhotoUpImageItem> getList() {
        return list;
    }

    public void clear() {
        list.clear();
    }
}
