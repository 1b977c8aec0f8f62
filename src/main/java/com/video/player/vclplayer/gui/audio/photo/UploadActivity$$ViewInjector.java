/*
 * Binds UploadActivity's view fields to views found in the given source and wires the send
 * button's click to the activity's onViewClicked. reset clears the same eight fields. inject needs
 * the layout to be in place first, because every lookup is a required one. reset undoes it by
 * nulling each field, so the activity no longer holds the views.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.widget.SwipeRefreshLayout1;

public class UploadActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UploadActivity target, Object source) {
    // Each findRequiredView call takes the source, a layout id and a text naming the field, plus
    // the method for the send button. The finder uses that text to report a missing view. The cast
    // must match the view's real class in the layout.
    target.photoList = (RecyclerView) finder.findRequiredView(source, R.id.list_photo_upload, "field 'listPhotoUpload'");
    target.refreshLayout = (SwipeRefreshLayout1) finder.findRequiredView(source, R.id.refreshLayout_photo_upload, "field 'refreshLayout'");
    target.selectNumber = (TextView) finder.findRequiredView(source, R.id.select_number_upload, "field 'selectNumberUpload'");
    // The send view is looked up once and used twice: it is stored as sendButton and given the
    // click listener.
    View view = finder.findRequiredView(source, R.id.send_upload, "field 'sendUpload' and method 'onViewClicked'");
    target.sendButton = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onViewClicked(
          );
        }
      });
    target.emptyView = (LinearLayout) finder.findRequiredView(source, R.id.empty_photo_upload, "field 'emptyPhotoUpload'");
    target.sendBottomBar = (LinearLayout) finder.findRequiredView(source, R.id.send_bottom, "field 'sendBottom'");
    target.contentLayout = (LinearLayout) finder.findRequiredView(source, R.id.content_upload_choice, "field 'contentUploadChoice'");
    target.loadingLayout = (LinearLayout) finder.findRequiredView(source, R.id.loading_upload_choice, "field 'loadingUploadChoice'");
  }

  public static void reset(UploadActivity target) {
    target.photoList = null;
    target.refreshLayout = null;
    target.selectNumber = null;
    target.sendButton = null;
    target.emptyView = null;
    target.sendBottomBar = null;
    target.contentLayout = null;
    target.loadingLayout = null;
  }
}
