package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Luban image compressor (top.zibin.luban), which no registry serves: it
 * really recompresses the photo as a JPEG with Bitmap.compress into the cache folder. Only the
 * chain the app calls, under the names it calls: a(Context) to start, a(File) the photo, a(int)
 * the gear, a(OnCompressListener) the callback and a() to run. It runs at once on the calling
 * thread.
 */
public class Luban {

    public static final int THIRD_GEAR = 3;
    /** Longest side kept by the third gear, in pixels. */
    private static final int THIRD_GEAR_SIDE = 1280;

    private final File cacheDir;
    private File file;
    private int gear;
    private OnCompressListener listener;

    private Luban(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static Luban a(Context context) {
        return new Luban(context.getCacheDir());
    }

    public Luban a(File file) {
        this.file = file;
        return this;
    }

    public Luban a(int gear) {
        this.gear = gear;
        return this;
    }

    public Luban a(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void a() {
        listener.onStart();
        File result;
        try {
            result = compress();
        } catch (IOException e) {
            listener.onError(e);
            return;
        }
        listener.onSuccess(result);
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(options);
        options.inSampleSize = 1;
        while (gear == THIRD_GEAR && Math.max(options.outWidth, options.outHeight) / options.inSampleSize > THIRD_GEAR_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(options);
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        File out = new File(cacheDir, "luban_" + System.nanoTime() + ".jpg");
        OutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, gear == THIRD_GEAR ? 60 : 80, stream);
        } finally {
            stream.close();
        }
        return out;
    }
}
