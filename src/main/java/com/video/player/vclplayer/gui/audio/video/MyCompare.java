/*
 * Sorts MediaWrapper objects by getTimeCreated with larger times first, by negating an ascending
 * three-way comparison; arguments of any other type fail the cast.
 */
package com.video.player.vclplayer.gui.audio.video;

import com.video.player.vclplayer.MediaWrapper;

import java.util.Comparator;

/**
 * Orders media by time, latest first.
 */
public class MyCompare implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {

        final MediaWrapper file1 = (MediaWrapper) o1;
        final MediaWrapper file2 = (MediaWrapper) o2;
        final long time1 = file1.getTimeCreated();
        final long time2 = file2.getTimeCreated();
        return -(time1 < time2 ? -1 : (time1 == time2 ? 0 : 1));


    }

}
