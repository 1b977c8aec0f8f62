package com.video.player.vclplayer.gui.audio.lock;

/**
 * A locked video as the vault lists it: the path it is restored to, its size and duration. A
 * title entity only marks the list's title row.
 */
public class VideoEntity {

    private String path;
    private Long length;
    private String totalSize;
    private Long totalDuration;
    private boolean show;
    private boolean isTitle;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public Long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(Long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    /**
     * The file extension with its dot, e.g. ".mkv", or null when the path has none.
     */
    public String getType() {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? null : path.substring(dot).toLowerCase();
    }
}
