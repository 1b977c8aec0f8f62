package com.video.player.vclplayer.gui.dialogs;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

/**
 * A guide dialog that tells its listener how it was closed: by one of its buttons (onDismissed)
 * or by Back (onBack, which onDismissed does not follow).
 */
public abstract class ClosableDialog extends DialogFragment {

    public interface ClosingListener {
        /**
         * The dialog was closed by one of its buttons.
         */
        void onDismissed();

        /**
         * The dialog was cancelled by Back; onDismissed does not follow.
         */
        void onBack();
    }

    private boolean cancelled = false;

    /** The listener told how the dialog closed, or null. */
    abstract ClosingListener closingListener();

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelled = true;
        super.onCancel(dialog);
        if (closingListener() != null) closingListener().onBack();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!cancelled && closingListener() != null) closingListener().onDismissed();
    }
}
