/*
 * Binds GotoVideoAdsActivity's six view fields to views looked up by id, and clears them again.
 * inject takes the views from source, which is the activity itself when ButterKnife.inject(this)
 * is used, and casts each one to the field's type. reset nulls every field.
 */
package com.video.player.vclplayer.gui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class GotoVideoAdsActivity$$ViewInjector {
  /**
   * findRequiredView fails when an id is absent from the inflated layout, and its quoted third
   * argument is only the label used in that failure. Each cast must match the view type in the
   * layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.video.player.vclplayer.gui.GotoVideoAdsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_watch_videos, "field 'mWatchVideos'");
    target.watchVideosText = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_ad_display, "field 'mTvDisplay'");
    target.adDisplayText = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_remove_ad2, "field 'mIvRemoveAd2'");
    target.removeAd2Icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_remove_ad1, "field 'mIvRemoveAd1'");
    target.removeAd1Icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.toobar_remove_ads, "field 'mToolBar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.tv_videos_remove, "field 'mTvRemoveVideos'");
    target.removeVideosText = (TextView) view;
  }

  /**
   * Clears all six references so the views can be released along with the layout.
   */
  public static void reset(com.video.player.vclplayer.gui.GotoVideoAdsActivity target) {
    target.watchVideosText = null;
    target.adDisplayText = null;
    target.removeAd2Icon = null;
    target.removeAd1Icon = null;
    target.toolbar = null;
    target.removeVideosText = null;
  }
}
