package com.video.player.vclplayer.Dao;

/**
 * One row of the photo table: a photo's path and its compression ("A") and upload ("N", "Y",
 * "S") marks.
 */
public class PhotoTableItem {
    public long id;
    public String URL;
    public String isCompressed;
    public String isUploaded;
}
