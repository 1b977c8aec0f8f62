package com.video.player.vclplayer.gui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.video.player.vclplayer.R;

/**
 * Entry dialog of the main screen that points at the new videos. Its buttons close it; Back
 * cancels it.
 */
public class GuideNewVideoDialog extends DialogFragment {

    public interface OnClickListener {
        void onPrimary();

        void onSecondary();

        /**
         * The dialog was closed by one of its buttons.
         */
        void onDismissed();

        /**
         * The dialog was cancelled by Back; onDismissed does not follow.
         */
        void onBack();
    }

    private OnClickListener listener;
    private boolean cancelled = false;

    public static GuideNewVideoDialog show(FragmentManager fragmentManager, OnClickListener listener) {
        GuideNewVideoDialog dialog = new GuideNewVideoDialog();
        dialog.listener = listener;
        dialog.show(fragmentManager, "GuideNewVideoDialog");
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.guide_new_video_title)
                .setMessage(R.string.guide_new_video_message)
                .setPositiveButton(R.string.guide_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onPrimary();
                    }
                })
                .setNegativeButton(R.string.guide_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onSecondary();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelled = true;
        super.onCancel(dialog);
        if (listener != null) listener.onBack();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!cancelled && listener != null) listener.onDismissed();
    }
}
