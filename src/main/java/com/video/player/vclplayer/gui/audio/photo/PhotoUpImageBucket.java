package com.video.player.vclplayer.gui.audio.photo;

import java.util.ArrayList;

/**
 * A group of photos: an album from PhotoUpAlbumHelper, or a group of similar photos.
 */
public class PhotoUpImageBucket implements Cloneable {

    public ArrayList<PhotoUpImageItem> imageList = new ArrayList<PhotoUpImageItem>();
    private long date;

    public ArrayList<PhotoUpImageItem> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<PhotoUpImageItem> imageList) {
        this.imageList = imageList;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Copies the list itself, so that removing items from this bucket later leaves the copy (an
     * undo backup) whole. The items are shared.
     */
    @Override
    public PhotoUpImageBucket clone() {
        try {
            PhotoUpImageBucket copy = (PhotoUpImageBucket) super.clone();
            if (imageList != null) {
                copy.imageList = new ArrayList<PhotoUpImageItem>(imageList);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
