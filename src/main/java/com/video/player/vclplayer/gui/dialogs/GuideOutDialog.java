/*
 * Shows an image resource and a description in the dialog_guide_out layout, with one button whose
 * label is given and whose click is reported through onConfirm. show keeps all four values in
 * fields of a new instance and shows it under the fixed tag "GuideOutDialog"; onCreateDialog reads
 * them back, and closingListener hands the listener to ClosableDialog, which adds onDismissed or
 * onBack when the dialog closes.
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

import com.video.player.vclplayer.R;

/**
 * Dialog shown outside the app: a picture, a line of text and one button that confirms it.
 */
public class GuideOutDialog extends ClosableDialog {

    public interface OnClickListener extends ClosingListener {
        void onConfirm();
    }

    private OnClickListener listener;
    private int imageResId;
    private String description;
    private String buttonText;

    /**
     * The fields hold what onCreateDialog needs; nothing is placed in the fragment's arguments.
     */
    public static GuideOutDialog show(FragmentManager fragmentManager, OnClickListener listener, int imageResId, String description, String buttonText) {
        GuideOutDialog dialog = new GuideOutDialog();
        dialog.listener = listener;
        dialog.imageResId = imageResId;
        dialog.description = description;
        dialog.buttonText = buttonText;
        dialog.show(fragmentManager, "GuideOutDialog");
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No parent is given, as the view is handed to the AlertDialog builder, which places it.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_guide_out, null);
        ((ImageView) view.findViewById(R.id.guide_out_image)).setImageResource(imageResId);
        ((TextView) view.findViewById(R.id.guide_out_text)).setText(description);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null listener the click is simply not reported.
                        if (listener != null) listener.onConfirm();
                    }
                })
                .create();
    }

    @Override
    ClosingListener closingListener() {
        return listener;
    }
}
