/*
 * Binds the two view fields of VideoListAdapter3.ViewHolder. inject finds check_video1 and
 * ml_item_thumbnail1 in source through ButterKnife's finder, which fails if either view is absent,
 * and stores them as checkBox and thumbnail. reset sets both back to null.
 */
package com.video.player.vclplayer.gui.audio.video;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.widget.RoundImageView;

public class VideoListAdapter3$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VideoListAdapter3.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.check_video1,
        "field 'checkVideo1'");
    target.checkBox = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ml_item_thumbnail1,
        "field 'ml_item_thumbnail1'");
    target.thumbnail = (RoundImageView) view;
  }

  public static void reset(VideoListAdapter3.ViewHolder target) {
    target.checkBox = null;
    target.thumbnail = null;
  }
}
