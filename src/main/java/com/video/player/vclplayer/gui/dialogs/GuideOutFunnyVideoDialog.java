/*
 * Shows one picture loaded from a url and a title, in the same dialog_guide_out layout that
 * GuideOutDialog uses, with a close button and a watch button. show stores the listener, url and
 * title on a new instance and shows it under the fixed tag "GuideOutFunnyVideoDialog";
 * onCreateDialog reads them back, and closingListener lets ClosableDialog report how the dialog
 * closed.
 */
package com.video.player.vclplayer.gui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.R;

/**
 * Dialog shown outside the app with one online video's thumbnail and title. The primary button
 * closes it, the secondary one is for watching.
 */
public class GuideOutFunnyVideoDialog extends ClosableDialog {

    public interface OnClickListener extends ClosingListener {
        void onPrimary();

        void onSecondary();
    }

    private OnClickListener listener;
    private String imgUrl;
    private String title;

    /**
     * imgUrl and title live only in fields, so onCreateDialog depends on show having set them.
     */
    public static GuideOutFunnyVideoDialog show(FragmentManager fragmentManager, OnClickListener listener, String imgUrl, String title) {
        GuideOutFunnyVideoDialog dialog = new GuideOutFunnyVideoDialog();
        dialog.listener = listener;
        dialog.imgUrl = imgUrl;
        dialog.title = title;
        dialog.show(fragmentManager, "GuideOutFunnyVideoDialog");
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_guide_out, null);
        // Glide loads the url into the image view with this fragment as the owner of the request,
        // so the picture may appear after the dialog shows.
        Glide.with(this).load(imgUrl).into((ImageView) view.findViewById(R.id.guide_out_image));
        ((TextView) view.findViewById(R.id.guide_out_text)).setText(title);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setNegativeButton(R.string.guide_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onPrimary();
                    }
                })
                .setPositiveButton(R.string.guide_watch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onSecondary();
                    }
                })
                .create();
    }

    @Override
    ClosingListener closingListener() {
        return listener;
    }
}
