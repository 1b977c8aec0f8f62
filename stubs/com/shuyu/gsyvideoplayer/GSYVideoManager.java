package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.danikula.videocache.CacheListener;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoManager: owns the one android.media.MediaPlayer that
 * plays at a time and passes its events to the player view that started it.
 */
public class GSYVideoManager implements CacheListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private static GSYVideoManager videoManager;
    private MediaPlayer mediaPlayer;
    /**
     * A strong reference to a player view in this stub; the library keeps its listener, a
     * GSYMediaPlayerListener, behind a weak reference.
     */
    private GSYBaseVideoPlayer listener;
    private Surface surface;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /**
     * Replaces any playing video with url and prepares it; player gets the events.
     */
    public void prepare(String url, GSYBaseVideoPlayer player) {
        release();
        listener = player;
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(this);
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
        mp.setOnVideoSizeChangedListener(this);
        try {
            mp.setDataSource(url);
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            // Reported as a playback error once the caller has finished setting up, as the
            // media player does.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    /**
     * Stops and releases the playing video.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        listener = null;
    }

    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public GSYBaseVideoPlayer listener() {
        return listener;
    }

    public void setListener(GSYBaseVideoPlayer listener) {
        this.listener = listener;
    }

    public CacheListener getCacheListener() {
        return this;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp == mediaPlayer && listener != null) {
            listener.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer && listener != null) {
            listener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer && listener != null) {
            listener.onError(mp, what, extra);
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp == mediaPlayer && listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
    }
}
