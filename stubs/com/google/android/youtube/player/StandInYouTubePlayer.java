package com.google.android.youtube.player;

/**
 * The stand-in player handed out by YouTubePlayerView and YouTubePlayerFragment. It plays
 * nothing: it records the video it was asked to load and whether it plays, and reports
 * each step to the listeners the app set, as the real player does. After release every call
 * throws IllegalStateException.
 */
public class StandInYouTubePlayer implements YouTubePlayer {

    private String videoId;
    private boolean playing;
    private boolean released;
    private PlaybackEventListener playbackListener;
    private PlayerStateChangeListener stateListener;
    private OnFullscreenListener fullscreenListener;

    public String getVideoId() {
        return videoId;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Ends the current video, as when it plays to its end.
     */
    public void endVideo() {
        checkNotReleased();
        playing = false;
        if (stateListener != null) {
            stateListener.onVideoEnded();
        }
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }

    /**
     * Loads the video and starts it.
     */
    @Override
    public void loadVideo(String videoId) {
        checkNotReleased();
        this.videoId = videoId;
        playing = false;
        if (stateListener != null) {
            stateListener.onLoading();
            stateListener.onLoaded(videoId);
        }
        play();
    }

    @Override
    public void play() {
        checkNotReleased();
        if (videoId == null || playing) {
            return;
        }
        playing = true;
        if (stateListener != null) {
            stateListener.onVideoStarted();
        }
        if (playbackListener != null) {
            playbackListener.onPlaying();
        }
    }

    @Override
    public void pause() {
        checkNotReleased();
        if (playing) {
            playing = false;
            if (playbackListener != null) {
                playbackListener.onPaused();
            }
        }
    }

    @Override
    public void release() {
        released = true;
        playing = false;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        checkNotReleased();
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        checkNotReleased();
        playbackListener = listener;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        checkNotReleased();
        stateListener = listener;
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        checkNotReleased();
        fullscreenListener = listener;
    }
}
