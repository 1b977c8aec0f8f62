/*
 * Groups photos whose pictures look alike. Each decodable file is reduced to a 64-pixel colour
 * sample. The samples are then compared pairwise, in list order, against the first photo of each
 * forming group. Files that cannot be read or decoded drop out before grouping, and only groups of
 * at least two are returned.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Finds groups of similar photos by comparing their pixels: each photo is shrunk to 8 x 8 and
 * two photos are similar when their colours differ by at most MAX_DIFFERENCE on average.
 */
public class SimilarPhoto {

    /**
     * The sample is SIZE x SIZE pixels, so each comparison covers 64 pixels and 192 colour values.
     */
    private static final int SIZE = 8;
    /**
     * A limit on the mean per-channel difference in the 0 to 255 range; a smaller value groups
     * fewer photos.
     */
    private static final int MAX_DIFFERENCE = 12;

    /**
     * One bucket per group of two or more similar photos, dated by its first photo. Files that
     * cannot be decoded are left out.
     */
    public static ArrayList<PhotoUpImageBucket> findSimilar(Context context, ArrayList<PhotoUpImageItem> items) {
        // photos and thumbnails stay index-aligned: an item is added only together with its
        // sample.
        ArrayList<PhotoUpImageItem> photos = new ArrayList<PhotoUpImageItem>();
        ArrayList<int[]> thumbnails = new ArrayList<int[]>();
        for (PhotoUpImageItem item : items) {
            int[] thumbnail = thumbnail(item.getImagePath());
            if (thumbnail != null) {
                photos.add(item);
                thumbnails.add(thumbnail);
            }
        }
        ArrayList<PhotoUpImageBucket> buckets = new ArrayList<PhotoUpImageBucket>();
        // Marks photos already taken into an earlier group, so no photo ends up in two buckets.
        boolean[] grouped = new boolean[photos.size()];
        for (int i = 0; i < photos.size(); i++) {
            if (grouped[i]) {
                continue;
            }
            ArrayList<PhotoUpImageItem> group = new ArrayList<PhotoUpImageItem>();
            group.add(photos.get(i));
            for (int j = i + 1; j < photos.size(); j++) {
                // Photos are compared only with the group's first photo, i: two photos each within
                // 12 of photo i can still differ by more than 12 from each other.
                if (!grouped[j] && difference(thumbnails.get(i), thumbnails.get(j)) <= MAX_DIFFERENCE) {
                    grouped[j] = true;
                    group.add(photos.get(j));
                }
            }
            if (group.size() > 1) {
                PhotoUpImageBucket bucket = new PhotoUpImageBucket();
                bucket.setImageList(group);
                bucket.setDate(group.get(0).getDate());
                buckets.add(bucket);
            }
        }
        return buckets;
    }

    /**
     * An unreadable file gives null, the same as a file the decoder cannot handle.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try {
            InputStream in = new BufferedInputStream(new FileInputStream(path));
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static int[] thumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the image size. If it fails, outWidth and outHeight are -1,
        // and -1 / 32 is 0, so inSampleSize falls back to 1.
        decode(path, options);
        // Shrinks the decode to about 32 pixels on the short side: a 4000 x 3000 photo gives 3000
        // / 32 = 93.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / (SIZE * 4));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return null;
        }
        // Filtering averages neighbouring pixels into each of the 64 cells instead of picking
        // single pixels.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SIZE, SIZE, true);
        int[] pixels = new int[SIZE * SIZE];
        small.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        return pixels;
    }

    /**
     * The mean difference of the red, green and blue values, 0 for equal pictures up to 255.
     */
    private static int difference(int[] a, int[] b) {
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs(Color.red(a[i]) - Color.red(b[i]))
                    + Math.abs(Color.green(a[i]) - Color.green(b[i]))
                    + Math.abs(Color.blue(a[i]) - Color.blue(b[i]));
        }
        // Alpha is ignored. For example, pixels that all differ by 20 in red only give a sum of 64
        // * 20 = 1280, and 1280 / 192 = 6, so the two photos count as similar.
        return (int) (sum / (a.length * 3));
    }
}
