package com.video.player.vclplayer.gui.audio.funnyvideos2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of videos and the token of the page after it; a null token means this was the last page.
 */
public class YouTubeAPIResultList implements Serializable {

    public String nextPageToken;
    public ArrayList<YouTubeAPIResultItem> items;

    public YouTubeAPIResultList(String nextPageToken, ArrayList<YouTubeAPIResultItem> items) {
        this.nextPageToken = nextPageToken;
        this.items = items;
    }
}
