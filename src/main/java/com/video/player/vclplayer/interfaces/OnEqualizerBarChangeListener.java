package com.video.player.vclplayer.interfaces;

/**
 * Told the band value, in dB, each time an equalizer bar moves.
 */
public interface OnEqualizerBarChangeListener {
    void onValueChanged(float value);
}
