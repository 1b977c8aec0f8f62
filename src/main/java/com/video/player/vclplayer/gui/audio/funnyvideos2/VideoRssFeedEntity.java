package com.video.player.vclplayer.gui.audio.funnyvideos2;

import java.io.Serializable;

/**
 * One video of a cloud message: its title, picture address, watch address ("...watch?v=id"),
 * message and description. sourceType names where it came from (5 the hots topic). Serializable,
 * so it can travel as the "entity" extra.
 */
public class VideoRssFeedEntity implements Serializable {

    public String title;
    public String imageUrl;
    public String videoUrl;
    public String message;
    public String description;
    private int sourceType;

    public VideoRssFeedEntity(String title, String imageUrl, String videoUrl, String message, String description) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.message = message;
        this.description = description;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
