package com.video.player.vclplayer;

import java.util.ArrayList;

/**
 * The videos waiting for DeleteService. There is one list for the whole app, and clear() empties
 * it in place, so a cancel finds the very list that the pending delete holds.
 */
public class VideoDeleteList {

    private static final VideoDeleteList instance = new VideoDeleteList();
    private final ArrayList<MediaWrapper> list = new ArrayList<MediaWrapper>();

    public static VideoDeleteList getInstance() {
        return instance;
    }

    public ArrayList<MediaWrapper> getList() {
        return list;
    }

    public void clear() {
        list.clear();
    }
}
