package com.video.player.vclplayer;

/**
 * Ids of the data binding variables, as the data binding compiler generates them. The adapters
 * pass these numbers to ViewDataBinding.setVariable.
 */
public class BR {
    public static final int _all = 0;
    public static final int cover = 1;
    public static final int thumbnail = 2;
    public static final int checked = 3;
    public static final int visible = 4;
    public static final int media = 7;
    public static final int scaleType = 9;
    public static final int subtitle = 11;
    public static final int duration = 12;
    public static final int title = 13;
    public static final int text = 14;

    public static final String[] names = {"_all", "cover", "thumbnail", "checked", "visible", null, null,
            "media", null, "scaleType", null, "subtitle", "duration", "title", "text"};
}
