/*
 * Data binding class for a video grid cell: a FrameLayout root with a rounded thumbnail, a badge
 * image and title and subtitle texts. The title, thumbnail, visible and subtitle setters store the
 * value, set a dirty bit and request a rebind. executeBindings() takes and clears the bits,
 * updates each view whose own bit or the full-rebind bit 0x80 is set, and turns the visible flag
 * into the badge's visibility. setVariable() routes BR ids to the setters, and inflate() verifies
 * the layout tag.
 */
package com.video.player.vclplayer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.video.player.vclplayer.BR;
import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.widget.RoundImageView;

public class VideoGridCard2Binding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = null;

    /**
     * Bits: 0x2 title, 0x4 thumbnail, 0x8 visible, 0x10 subtitle, 0x80 full rebind;
     * executeBindings() adds 0x200 or 0x100 only to its local copy, never to this field.
     */
    private long mDirtyFlags = -1L;
    public final ImageView badge;
    public final FrameLayout containerVideoGrid;
    public final TextView subtitle;
    public final RoundImageView thumbnail;
    public final TextView title;

    private String mTitle;
    private BitmapDrawable mThumbnail;
    /**
     * Defaults to false, so the badge is GONE after the first pass unless setVisible(true) was
     * called before it.
     */
    private boolean mVisible;
    private String mSubtitle;
    private boolean mChecked;
    private ScaleType mScaleType;
    private MediaWrapper mMedia;


    public VideoGridCard2Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five views by position: 0 root, 1 thumbnail, 2 badge, 3 subtitle, 4 title; no id map is
        // used.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap);
        this.badge = (ImageView) bindings[2];
        this.badge.setTag(null);
        this.containerVideoGrid = (FrameLayout) bindings[0];
        this.containerVideoGrid.setTag(null);
        this.subtitle = (TextView) bindings[3];
        this.subtitle.setTag(null);
        this.thumbnail = (RoundImageView) bindings[1];
        this.thumbnail.setTag(null);
        this.title = (TextView) bindings[4];
        this.title.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits with 0x80, which every mask in executeBindings() includes, so
            // the first pass updates all four views.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * checked, scaleType and media are accepted and return true, but their setters only store the
     * value and never change a view.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.title :
                setTitle((String) variable);
                break;
            case BR.thumbnail :
                setThumbnail((BitmapDrawable) variable);
                break;
            case BR.visible :
                // Unboxing throws a NullPointerException if null is passed for this id.
                setVisible(((Boolean) variable).booleanValue());
                break;
            case BR.subtitle :
                setSubtitle((String) variable);
                break;
            case BR.checked :
                setChecked(((Boolean) variable).booleanValue());
                break;
            case BR.scaleType :
                setScaleType((ScaleType) variable);
                break;
            case BR.media :
                setMedia((MediaWrapper) variable);
                break;
            default : variableSet = false;
        }
        return variableSet;
    }

    public void setTitle(String Title) {
        this.mTitle = Title;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    public void setThumbnail(BitmapDrawable Thumbnail) {
        this.mThumbnail = Thumbnail;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.thumbnail);
        super.requestRebind();
    }

    public void setVisible(boolean Visible) {
        this.mVisible = Visible;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.visible);
        super.requestRebind();
    }

    public void setSubtitle(String Subtitle) {
        this.mSubtitle = Subtitle;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.subtitle);
        super.requestRebind();
    }

    /**
     * Only stores the value. No bit is set and executeBindings() never reads it.
     */
    public void setChecked(boolean Checked) {
        this.mChecked = Checked;
    }

    /**
     * Only stores the value. No bit is set and executeBindings() never reads it.
     */
    public void setScaleType(ScaleType ScaleType) {
        this.mScaleType = ScaleType;
    }

    /**
     * Only stores the value. No bit is set and executeBindings() never reads it.
     */
    public void setMedia(MediaWrapper Media) {
        this.mMedia = Media;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Read and cleared together under the lock, so a setter running during this pass keeps
            // its bit for the next one.
            mDirtyFlags = 0;
        }
        String Title = mTitle;
        BitmapDrawable Thumbnail = mThumbnail;
        boolean Visible = mVisible;
        // Starts as 0, the value of View.VISIBLE, but it only reaches the badge under the same
        // mask that recomputes it.
        int BadgeVisibility = 0;
        String Subtitle = mSubtitle;

        if ((dirtyFlags & 0x88L) != 0)
        {
            if ((dirtyFlags & 0x88L) != 0)
            {
                if(Visible)
                {
                    dirtyFlags |= 0x200L;
                }
                else
                {
                    dirtyFlags |= 0x100L;
                }
            }
            // Example: setVisible(false) leaves flags at 0x8, so BadgeVisibility becomes GONE and
            // the badge is hidden; setVisible(true) gives VISIBLE.
            BadgeVisibility = ((Visible) ? (View.VISIBLE) : (View.GONE));
        }

        if ((dirtyFlags & 0x88L) != 0)
        {
            this.badge.setVisibility(BadgeVisibility);
        }
        // Each view has its own mask of its bit plus 0x80, e.g. after setSubtitle() alone (0x10)
        // only the subtitle text changes.
        if ((dirtyFlags & 0x90L) != 0)
        {
            TextViewBindingAdapter.setText(this.subtitle, Subtitle);
        }
        if ((dirtyFlags & 0x84L) != 0)
        {
            ImageViewBindingAdapter.setImageDrawable(this.thumbnail, Thumbnail);
        }
        if ((dirtyFlags & 0x82L) != 0)
        {
            TextViewBindingAdapter.setText(this.title, Title);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static VideoGridCard2Binding inflate(View root, DataBindingComponent bindings) {
        // A null or mismatched tag throws before any view is cast.
        if (!"layout/video_grid_card2_0".equals(root.getTag()))
        {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new VideoGridCard2Binding(bindings, root);
    }

}
