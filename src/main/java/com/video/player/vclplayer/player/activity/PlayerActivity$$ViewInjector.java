/*
 * Binds PlayerActivity's views by resource id. inject stores the required video_player view in
 * playerView and sends clicks on iv_previous and iv_next to PlayerActivity.onClick, which switches
 * on the clicked view's id. The string given to findRequiredView names the target field or method
 * in ButterKnife's error when a view is missing. reset clears playerView only, and the click
 * listeners stay on their views.
 */
package com.video.player.vclplayer.player.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.player.view.VideoPlayExistAdView;

public class PlayerActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PlayerActivity target, Object source) {
        target.playerView = (VideoPlayExistAdView) finder.findRequiredView(source, R.id.video_player, "field 'mVideoPlayer'");
        finder.findRequiredView(source, R.id.iv_previous, "method 'onClick'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.onClick(view);
            }
        });
        finder.findRequiredView(source, R.id.iv_next, "method 'onClick'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.onClick(view);
            }
        });
    }

    public static void reset(PlayerActivity target) {
        target.playerView = null;
    }
}
