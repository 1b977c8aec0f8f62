/*
 * Data binding class for a separator row: a root LinearLayout holding one TextView whose text
 * comes from the text variable. setText() stores the value, sets a dirty bit and requests a
 * rebind. executeBindings() later takes and clears the bits under the object lock and pushes the
 * stored text to the view. inflate() checks the root's layout tag before building the binding.
 */
package com.video.player.vclplayer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.player.vclplayer.BR;

public class BrowserItemSeparatorBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = null;

    /**
     * Dirty bit 0x1 marks a text change and 0x2 a full rebind. executeBindings() updates the view when either
     * bit is set (mask 0x3).
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;
    public final TextView textView;

    private String mText;

    public BrowserItemSeparatorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Collects the two views by position: index 0 is the root layout and index 1 the text
        // view.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView = (TextView) bindings[1];
        this.textView.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with the full-rebind bit, so the first executeBindings()
            // sets the text even if setText() was never called.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // BR.text is the text. Any other id returns false, telling the caller the variable
            // was not accepted.
            case BR.text :
                setText((String) variable);
                break;
            default : variableSet = false;
        }
        return variableSet;
    }

    public void setText(String Text) {
        this.mText = Text;
        synchronized (this) {
            // Bits are ORed in, so a full rebind already pending stays pending.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Flags are read and cleared in one locked step, so a setter that runs during this
            // pass leaves its bit for the next pass instead of losing it.
            mDirtyFlags = 0;
        }
        String text = mText;

        if ((dirtyFlags & 0x3L) != 0)
        {
            TextViewBindingAdapter.setText(this.textView, text);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static BrowserItemSeparatorBinding inflate(View root, DataBindingComponent bindings) {
        // The literal is compared against the tag, so a null or different tag throws rather than
        // binding to the wrong layout.
        if (!"layout/browser_item_separator_0".equals(root.getTag()))
        {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new BrowserItemSeparatorBinding(bindings, root);
    }

}
