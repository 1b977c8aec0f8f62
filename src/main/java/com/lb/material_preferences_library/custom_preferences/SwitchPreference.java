/*
 * Backs a two-state preference with a switch widget: styled attributes are read once at
 * construction, and each bind pushes the stored state and the two switch texts onto a SwitchCompat
 * found under android.R.id.checkbox. A user toggle goes through the preference change listener
 * first; if it refuses, the switch is flipped back, otherwise the new value is passed to a. The
 * switch texts are kept in fields so that every rebind can apply them again.
 */
package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;

import com.lb.material_preferences_library.R;

public class SwitchPreference extends TwoStatePreference {

    private Listener listener;
    private CharSequence switchTextOn, switchTextOff;

    protected SwitchPreference() {
        super(null);
    }

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener is created before a(...) runs and before any bind, so onBindView never
        // attaches a null listener.
        listener = new Listener();
        a(context, attrs, 0, 0);
    }

    @Override
    protected void a(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.a(context, attrs, defStyleAttr, defStyleRes);

        // onBindView looks inside the bound row for android.R.id.checkbox, so the widget it binds
        // comes from this layout.
        setWidgetLayoutResource(R.layout.mpl__switch_preference);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchPreference, defStyleAttr, defStyleRes);
        c(a.getString(R.styleable.SwitchPreference_summaryOn));
        d(a.getString(R.styleable.SwitchPreference_summaryOff));
        setSwitchTextOn(a.getString(R.styleable.SwitchPreference_switchTextOn));
        setSwitchTextOff(a.getString(R.styleable.SwitchPreference_switchTextOff));
        b(a.getBoolean(R.styleable.SwitchPreference_disableDependentsState, false));
        // The TypedArray must be recycled after its last read; every value above is read before
        // this call.
        a.recycle();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        View checkableView = view.findViewById(android.R.id.checkbox);
        if (checkableView != null && checkableView instanceof Checkable) {
            if (checkableView instanceof SwitchCompat) {
                ((SwitchCompat) checkableView).setOnCheckedChangeListener(null);
            }

            ((Checkable) checkableView).setChecked(a);

            if (checkableView instanceof SwitchCompat) {
                final SwitchCompat switchView = (SwitchCompat) checkableView;
                switchView.setTextOn(switchTextOn);
                switchView.setTextOff(switchTextOff);
                switchView.setOnCheckedChangeListener(listener);
            }
        }

        a(view);
    }

    public void setSwitchTextOn(CharSequence switchTextOn) {
        this.switchTextOn = switchTextOn;
        notifyChanged();
    }

    public void setSwitchTextOff(CharSequence switchTextOff) {
        this.switchTextOff = switchTextOff;
        notifyChanged();
    }

    private class Listener implements CompoundButton.OnCheckedChangeListener {
        SwitchPreference preference = SwitchPreference.this;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A false result rejects the change, and the switch is set back to its previous value.
            if (!preference.callChangeListener(isChecked)) {
                buttonView.setChecked(!isChecked);
            } else {
                preference.a(isChecked);
            }
        }
    }
}
