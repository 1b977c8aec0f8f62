package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The base of a preference with two states (on and off) kept under its key, with a summary for
 * each state. Members carry the short names SwitchPreference calls them by.
 */
public abstract class TwoStatePreference extends Preference {

    /** Whether the preference is on. */
    protected boolean a;
    private boolean checkedSet;
    private CharSequence summaryOn, summaryOff;
    private boolean disableDependentsState;

    public TwoStatePreference(Context context) {
        super(context);
    }

    public TwoStatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads the attributes of the preference; the subclass reads its own after this. */
    protected void a(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    /** Sets the checked state, saves it and tells the dependents. */
    public void a(boolean checked) {
        boolean changed = a != checked;
        if (changed || !checkedSet) {
            a = checked;
            checkedSet = true;
            persistBoolean(checked);
            if (changed) {
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
        }
    }

    public boolean isChecked() {
        return a;
    }

    /** Sets the summary shown while on. */
    public void c(CharSequence summary) {
        summaryOn = summary;
        if (a) notifyChanged();
    }

    /** Sets the summary shown while off. */
    public void d(CharSequence summary) {
        summaryOff = summary;
        if (!a) notifyChanged();
    }

    /** Sets whether the dependents are disabled while on (true) or while off (false). */
    public void b(boolean disableDependentsState) {
        this.disableDependentsState = disableDependentsState;
    }

    @Override
    public boolean shouldDisableDependents() {
        return (disableDependentsState ? a : !a) || super.shouldDisableDependents();
    }

    @Override
    protected void onClick() {
        boolean newValue = !a;
        if (callChangeListener(newValue)) {
            a(newValue);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray array, int index) {
        return array.getBoolean(index, false);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        a(restoreValue ? getPersistedBoolean(a) : (Boolean) defaultValue);
    }

    /** Shows the summary of the current state in the bound view. */
    protected void a(View view) {
        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        if (summaryView == null) return;
        CharSequence summary = a && summaryOn != null ? summaryOn : !a && summaryOff != null ? summaryOff : getSummary();
        summaryView.setText(summary);
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
    }
}
