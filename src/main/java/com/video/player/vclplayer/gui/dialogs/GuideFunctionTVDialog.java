package com.video.player.vclplayer.gui.dialogs;

import android.support.v4.app.DialogFragment;

/**
 * Function guide dialog; CheckDialogUtils only keeps a field of it and dismisses it.
 */
public class GuideFunctionTVDialog extends DialogFragment {
}
