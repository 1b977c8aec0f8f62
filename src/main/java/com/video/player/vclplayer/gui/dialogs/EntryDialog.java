/*
 * Turns a title, a message and two button labels, all resource ids, into an AlertDialog whose
 * buttons report to one Listener. The static show fills a fresh subclass instance and shows it
 * with the subclass's simple name as its tag; onCreateDialog reads those fields back, and
 * closingListener passes the same listener up so the base class can also report how the dialog
 * closed.
 */
package com.video.player.vclplayer.gui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * An entry dialog of the main screen: a title, a message and two buttons. Its buttons close it;
 * Back cancels it.
 */
public abstract class EntryDialog extends ClosableDialog {

    public interface Listener extends ClosingListener {
        void onPrimary();

        void onSecondary();
    }

    private Listener listener;
    /**
     * Resource ids, 0 until show sets them; they are not put in any saved state.
     */
    private int title, message, primary, secondary;

    static <T extends EntryDialog> T show(T dialog, FragmentManager fragmentManager, Listener listener,
                                          int title, int message, int primary, int secondary) {
        // Private fields of EntryDialog cannot be reached through the type variable T, hence this
        // EntryDialog reference to the same object.
        EntryDialog entry = dialog;
        entry.listener = listener;
        entry.title = title;
        entry.message = message;
        entry.primary = primary;
        entry.secondary = secondary;
        // The base show skips showing once the manager's state is saved, yet the dialog is still
        // returned.
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(primary, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onPrimary();
                    }
                })
                .setNegativeButton(secondary, new DialogInterface.OnClickListener() {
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
