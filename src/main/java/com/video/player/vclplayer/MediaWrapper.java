package com.video.player.vclplayer;

import android.net.Uri;

import java.io.Serializable;

/**
 * One video of the media store, or a header or ad row of a grouped list. Header and ad rows are
 * made with the no-arg constructor and carry the placeholder location "11". Times are in
 * milliseconds except dateAdded, which the media store keeps in seconds.
 */
public class MediaWrapper implements Serializable {

    private String location;
    private String title;
    private String displayName;
    private String description;
    private String type;
    private long dateAdded;
    private Long timeCreated = 0L;
    private long length;
    private boolean excluded;
    private int flags;

    private boolean header;
    private boolean firstHeader;
    private boolean ad;
    private int groupIndex;
    private boolean checked;
    private boolean deleteMode;

    public MediaWrapper() {
        this.location = "11";
    }

    public MediaWrapper(Uri uri) {
        this.location = uri.toString();
        this.title = uri.getLastPathSegment();
    }

    public MediaWrapper(Uri uri, String title, String displayName, String description, String type,
                        long dateAdded, long timeCreated, long length) {
        this(uri);
        this.title = title;
        this.displayName = displayName;
        this.description = description;
        this.type = type;
        this.dateAdded = dateAdded;
        this.timeCreated = timeCreated;
        this.length = length;
    }

    public Uri getUri() {
        return Uri.parse(location);
    }

    public String getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The MIME type, for example "video/mp4".
     */
    public String getType() {
        return type;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public Long getTimeCreated() {
        return timeCreated;
    }

    public void setTimeCreated(Long timeCreated) {
        this.timeCreated = timeCreated;
    }

    /**
     * The duration in milliseconds; 0 when unknown.
     */
    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public boolean isExcluded() {
        return excluded;
    }

    /**
     * Adds playback flags (8 is set before a video is played from a search).
     */
    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isFirstHeader() {
        return firstHeader;
    }

    public void setFirstHeader(boolean firstHeader) {
        this.firstHeader = firstHeader;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }
}
