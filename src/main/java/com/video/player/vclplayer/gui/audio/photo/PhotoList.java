package com.video.player.vclplayer.gui.audio.photo;

import java.util.ArrayList;

/**
 * Hands a list of photos from one screen to the next (the viewer, compression, similar photos).
 * There is one list; clearing empties it in place, so a reference taken before stays valid.
 */
public class PhotoList {

    private static final PhotoList instance = new PhotoList();
    private final ArrayList<PhotoUpImageItem> photoItems = new ArrayList<PhotoUpImageItem>();

    public static PhotoList getInstance() {
        return instance;
    }

    public ArrayList<PhotoUpImageItem> getPhotoItems() {
        return photoItems;
    }

    public void clearList() {
        photoItems.clear();
    }
}
