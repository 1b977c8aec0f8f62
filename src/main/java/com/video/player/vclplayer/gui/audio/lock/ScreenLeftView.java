/*
 * Declares an empty FrameLayout subclass whose only constructor passes a null context.
 */
package com.video.player.vclplayer.gui.audio.lock;

import android.widget.FrameLayout;

public class ScreenLeftView extends FrameLayout {

	protected ScreenLeftView() {
		super(null);
	}


}
