package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the YouTube Player API's player view: a plain view whose initialize hands the
 * listener a StandInYouTubePlayer.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private StandInYouTubePlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (player != null) {
            player.release();
        }
        player = new StandInYouTubePlayer();
        listener.onInitializationSuccess(this, player, false);
    }
}
