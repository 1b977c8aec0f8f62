/*
 * Shows one equalizer band as a vertical slider with a gain readout and a frequency caption, and
 * forwards slider moves as gain values to an optional listener. Slider progress 0..400 maps
 * linearly to -20.0..+20.0 dB; setValue converts in the other direction, and both paths meet in
 * onProgressChanged.
 */
package com.video.player.vclplayer.gui.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.interfaces.OnEqualizerBarChangeListener;

public class EqualizerBar extends LinearLayout {

    private VerticalSeekBar seekBar;
    private TextView valueLabel;
    private TextView bandLabel;


    private OnEqualizerBarChangeListener listener;


    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { /* do nothing */ }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { /* do nothing */ }

        @Override
        public void onProgressChanged(SeekBar seekBarImpl, int progress, boolean fromUser) {
            // Progress 200 is 0 dB and each step is 0.1 dB; e.g. progress 250 gives 5.0, progress
            // 0 gives -20.0.
            float value = (progress - 200) / 10.0f;
            EqualizerBar.this.valueLabel.setText(value + " Db");
            if (listener != null)
                listener.onValueChanged(value);
        }
    };


    public EqualizerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The band passed is 0, so the caption reads "0 Hz".
        initViews(context, 0);
    }

    private void initViews(Context context, float band) {
        LayoutInflater.from(context).inflate(R.layout.equalizer_bar, this, true);
        seekBar = (VerticalSeekBar) findViewById(R.id.equalizer_seek);
        seekBar.setMax(400);
        // Set before the listener is attached on the next line, so moving to the starting 0 dB
        // position does not reach onProgressChanged.
        seekBar.setProgress(200);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        bandLabel = (TextView) findViewById(R.id.equalizer_band);
        // Bands below 999.5 round to whole Hz, the rest to whole kHz; e.g. 999.4 gives "999 Hz"
        // and 1500 gives (int)(1.5 + 0.5) = "2 kHz".
        bandLabel.setText(band < 999.5f ? ((int)(band + 0.5f)) + " Hz" : ((int)((band / 1000) + 0.5f)) + " kHz");
        valueLabel = (TextView) findViewById(R.id.equalizer_value);
    }

    public void setValue(float value) {
        // Inverse of the mapping in onProgressChanged; e.g. -3.5 dB gives 200 - 35 = 165. The int
        // cast drops anything finer than 0.1 dB.
        seekBar.setProgress((int)(200 + (value * 10)));
    }

    public void setListener(OnEqualizerBarChangeListener listener) {
        this.listener = listener;
    }
}
