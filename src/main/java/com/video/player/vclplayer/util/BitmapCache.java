package com.video.player.vclplayer.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Memory cache of decoded bitmaps, up to an eighth of the heap; cleared on low memory.
 */
public class BitmapCache {

    private static final BitmapCache INSTANCE = new BitmapCache();

    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    /** The bitmap of a drawable resource, decoded once. */
    public static Bitmap loadBitmap(Resources resources, int resId) {
        String key = "res:" + resId;
        Bitmap bitmap = INSTANCE.cache.get(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(resources, resId);
            if (bitmap != null) {
                INSTANCE.cache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    public void clear() {
        cache.evictAll();
    }
}
