package com.video.player.vclplayer.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;

import com.video.player.vclplayer.MediaWrapper;

/**
 * Video cover pictures: getCachedCover answers from the cache only, createCover makes the
 * picture from the video file and caches it.
 */
public class BitmapUtil {

    private static final LruCache<String, Bitmap> covers = new LruCache<String, Bitmap>(64);

    public static Bitmap getCachedCover(MediaWrapper media) {
        return covers.get(media.getLocation());
    }

    public static Bitmap createCover(MediaWrapper media) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(media.getUri().getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap != null)
            covers.put(media.getLocation(), bitmap);
        return bitmap;
    }
}
