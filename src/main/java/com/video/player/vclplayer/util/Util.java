package com.video.player.vclplayer.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shared helpers: per-theme colours and drawables (indexed by PreferUtils.getThemeId, 0 being the
 * default theme), file deletion with undo, and small UI helpers.
 */
public class Util {

    /** Status bar colour of each theme. */
    public static final int[] statusBarColors = {0xFF303F9F};
    /** Action bar (and header) background of each theme. */
    public static final int[] actionBarBackgrounds = {R.drawable.theme_bar_default};
    /** Colour of text drawn on the theme's bar colour. */
    public static final int[] themeTextColors = {0xFFFFFFFF};
    /** Icon of a title row in each theme. */
    public static final int[] themeIcons = {R.drawable.icon_theme_title};
    /** Activity theme of each theme. */
    public static final int[] themeStyles = {R.style.Theme_VLC};
    /** Selection icon of an item or group in delete mode, checked ... */
    public static final int[] checkedIcons = {R.drawable.icon_theme_checked};
    /** ... and not checked (the dustbin). */
    public static final int[] dustbinIcons = {R.drawable.icon_theme_dustbin};

    /** Ads are shown only while they are on for the app and the device can show them. */
    public static boolean canShowAds() {
        return VLCApplication.isAdEnabled && VLCApplication.isCompatibleDevice;
    }

    /**
     * Deletes a media file in two steps, so a delete can be undone: the first call hides the file
     * (renamed to "path.txt", its MediaStore row removed; MediaVaultUtil restores both); a call for
     * a file that is already hidden deletes the hidden file for good.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        File hidden = new File(path + ".txt");
        if (!file.exists()) {
            return hidden.delete();
        }
        ContentResolver resolver = VLCApplication.getContext().getContentResolver();
        String[] args = {path};
        try {
            resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", args);
            resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.renameTo(hidden);
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /** Gives a screen the status bar colour of the current theme. */
    public static void initActivity(Activity activity) {
        int themeId = PreferUtils.getThemeId(activity);
        setStatusBarColor(activity, statusBarColors[themeId > 0 ? themeId : 0]);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * VLCApplication.getAppResources().getDisplayMetrics().density);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Opens a media location (file, content or network stream) in the app's own player. */
    public static void openMrl(Context context, String mrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(mrl), "video/*");
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /** The text of an asset, or the default when it cannot be read. */
    public static String readAsset(String assetName, String defaultValue) {
        InputStream in = null;
        try {
            in = VLCApplication.getContext().getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return defaultValue;
        } finally {
            close(in);
        }
    }

    /** Asks the media scanner to add or refresh a file in the MediaStore. */
    public static void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(VLCApplication.getContext(), new String[]{path}, null, null);
    }

    public static void showSnackbar(View view, int stringId) {
        Snackbar.make(view, stringId, Snackbar.LENGTH_SHORT).show();
    }

    public static void showSnackbar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }
}
