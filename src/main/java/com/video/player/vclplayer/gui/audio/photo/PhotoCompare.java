package com.video.player.vclplayer.gui.audio.photo;

import java.util.Comparator;

/**
 * Orders photos by date, newest first, so that the photos of one day are next to each other.
 */
public class PhotoCompare implements Comparator<PhotoUpImageItem> {

    @Override
    public int compare(PhotoUpImageItem item1, PhotoUpImageItem item2) {
        long a = item1.getDate();
        long b = item2.getDate();
        return a < b ? 1 : a == b ? 0 : -1;
    }
}
