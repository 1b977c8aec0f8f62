package com.video.player.vclplayer.gui.audio.funnyvideos2;

import java.io.Serializable;

/**
 * One video of a feed: its id, title, description and thumbnail address. type is the row kind
 * (0 video card, 1 title row, 2 ad slot, 6 category row) and videoType the list it came from
 * (4 funny, 5 news). Serializable, so it can travel as the "entity" extra and sit in ACache.
 */
public class YouTubeAPIResultItem implements Serializable {

    public String videoId;
    public String title;
    public String description;
    public String thumbnail;
    private int type;
    private int videoType;

    public YouTubeAPIResultItem(String videoId, String title, String description, String thumbnail) {
        this.videoId = videoId;
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }
}
