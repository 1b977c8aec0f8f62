package com.video.player.vclplayer.player.model;

/**
 * One selectable source of a video, by its url.
 */
public class SwitchVideoModel {
    private String url;

    public SwitchVideoModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
