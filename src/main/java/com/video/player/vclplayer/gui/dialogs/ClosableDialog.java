package com.video.player.vclplayer.gui.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A guide dialog that tells its listener how it was closed: by one of its buttons (onDismissed)
 * or by Back (onBack, which onDismissed does not follow). Once the host's state is saved it shows
 * nothing, and it closes without the state; brought back with its host, it has lost what it shows
 * and whom it tells, so it closes.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (!manager.isStateSaved()) super.show(manager, tag);
    }

    /** A dialog that never showed, or whose host is gone, has nothing to close. */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) dismissAllowingStateLoss();
    }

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
