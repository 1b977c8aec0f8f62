/*
 * Carries one row of a photo list between the album reader, the upload and similar-photo screens
 * and the adapters. PhotoUpAlbumHelper fills the media-store fields. The adapters then use type to
 * pick a layout, and use the selected and successed flags to track what the user chose and what
 * has been sent.
 */
package com.video.player.vclplayer.gui.audio.photo;

import java.io.Serializable;

/**
 * One row of a photo list: a photo read from the media store (type 6), or a date header or ad
 * slot (type 5). It is passed between screens as the extra "item", so it is Serializable.
 */
public class PhotoUpImageItem implements Serializable {

    /**
     * 6 for a photo row and 5 for a title row; UploadAdapter passes this value back as the view
     * type.
     */
    public int type;
    public String imagePath;
    /**
     * The media store _ID of the row, or 0 when the column was absent.
     */
    private long id;
    private String title;
    private String disPlayName;
    private String photoDis;
    private String picasaId;
    /**
     * True when the media store's IS_PRIVATE column was nonzero.
     */
    private boolean compressed;
    /**
     * Milliseconds since the epoch, taken from DATE_TAKEN. UploadAdapter also sets it on title
     * rows to the date of their bucket's first photo.
     */
    private long date;
    private int group;
    private boolean ad;
    /**
     * Toggled by a tap in UploadAdapter; refresh resets it to false on every photo row.
     */
    private boolean selected;
    private boolean show;
    private boolean first;
    /**
     * Set once the photo has been sent; UploadingAdapter1 then removes the veil, shows the done
     * mark and ignores taps on the row.
     */
    private boolean successed;
    private boolean showStar;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisPlayName() {
        return disPlayName;
    }

    public void setDisPlayName(String disPlayName) {
        this.disPlayName = disPlayName;
    }

    public String getPhotoDis() {
        return photoDis;
    }

    public void setPhotoDis(String photoDis) {
        this.photoDis = photoDis;
    }

    public String getPicasaId() {
        return picasaId;
    }

    public void setPicasaId(String picasaId) {
        this.picasaId = picasaId;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    /**
     * Boxes the primitive field, so the result is never null; an unset date comes back as 0.
     */
    public Long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public boolean isAD() {
        return ad;
    }

    public void setAD(boolean ad) {
        this.ad = ad;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isSuccessed() {
        return successed;
    }

    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }

    public boolean isShowStar() {
        return showStar;
    }

    public void setShowStar(boolean showStar) {
        this.showStar = showStar;
    }
}
