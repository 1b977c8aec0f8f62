/*
 * Drives PIN entry on a numeric keyboard. The constructors put the number keyboard on a
 * KeyboardView and register this object as its listener. setViews must run before the first key
 * press, because onKey reads editText. Each key press edits the EditText, then every dot is
 * redrawn from the text's length; the other listener callbacks do nothing.
 */
package com.video.player.vclplayer.gui.audio.lock;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.widget.EditText;
import android.widget.ImageView;

import com.video.player.vclplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A digit keyboard for the PIN screens. The views handed to setViews are the four dots followed
 * by the EditText; each key press feeds the EditText and fills one dot per digit.
 */
public class KeyboardUtil implements KeyboardView.OnKeyboardActionListener {

    private KeyboardView keyboardView;
    private List<ImageView> dots = new ArrayList<ImageView>();
    private EditText editText;

    public KeyboardUtil(Activity activity) {
        // Looks up R.id.keyboard_view in the activity, so the layout must already be set before
        // this constructor runs.
        this((KeyboardView) activity.findViewById(R.id.keyboard_view), activity);
    }

    public KeyboardUtil(Fragment fragment, KeyboardView keyboardView) {
        this(keyboardView, fragment.getActivity());
    }

    private KeyboardUtil(KeyboardView keyboardView, Activity activity) {
        this.keyboardView = keyboardView;
        keyboardView.setKeyboard(new Keyboard(activity, R.xml.keyboard_number));
        // Previews are off, so no popup shows the pressed key.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
    }

    public void setViews(ArrayList<android.view.View> views) {
        // Every view but the last becomes a dot, so the dot count, and with it the PIN length, is
        // the number of views minus one; five views give four dots.
        for (int i = 0; i < views.size() - 1; i++) {
            dots.add((ImageView) views.get(i));
        }
        editText = (EditText) views.get(views.size() - 1);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable text = editText.getText();
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Delete on an empty field does nothing.
            if (text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
        } else if (primaryCode >= '0' && primaryCode <= '9' && text.length() < dots.size()) {
            // Only the codes '0' to '9' are appended, and only while fewer digits than dots are
            // entered, so the text never outgrows the dots.
            text.append((char) primaryCode);
        }
        for (int i = 0; i < dots.size(); i++) {
            // With two digits and four dots, dots 0 and 1 are full and dots 2 and 3 grey.
            dots.get(i).setImageResource(i < text.length() ? R.drawable.circle_full : R.drawable.circle_grey);
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
