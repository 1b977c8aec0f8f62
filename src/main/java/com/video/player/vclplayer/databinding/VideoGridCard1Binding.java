/*
 * Data binding class for a grid card: a CardView root whose image, title and info views show a
 * cover drawable, scale type, title and duration. Each of those four setters stores its value,
 * sets its own dirty bit and requests a rebind. executeBindings() takes and clears the bits and
 * updates only the views whose bit, or the full-rebind bit 0x40, is set. setVariable() routes
 * numeric variable ids to the setters, and inflate() checks the layout tag before construction.
 */
package com.video.player.vclplayer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.R;

public class VideoGridCard1Binding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap;

    static {
        // Maps the layout_item and check_video ids to slots 4 and 5 of the bindings array; the
        // views in slots 0 to 3 have their tags cleared in the constructor, while these two keep
        // theirs.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.layout_item, 4);
        viewIdMap.put(R.id.check_video, 5);
    }

    /**
     * Bits: 0x1 cover, 0x2 scale type, 0x4 duration, 0x10 title, 0x40 full rebind.
     */
    private long mDirtyFlags = -1L;
    public final CardView cardView0;
    public final ImageView checkVideo;
    public final FrameLayout layoutItem;
    public final TextView videoItemTitle;
    public final ImageView videoItemImage;
    public final TextView videoItemInfo;

    private BitmapDrawable mCover;
    private ScaleType mScaleType;
    private String mDuration;
    private String mTitle;
    private MediaWrapper mMedia;
    private boolean mChecked;


    public VideoGridCard1Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six views are collected, and the casts by index must match the layout's view order or
        // construction fails with a ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap);
        this.cardView0 = (CardView) bindings[0];
        this.cardView0.setTag(null);
        this.checkVideo = (ImageView) bindings[5];
        this.layoutItem = (FrameLayout) bindings[4];
        this.videoItemTitle = (TextView) bindings[2];
        this.videoItemTitle.setTag(null);
        this.videoItemImage = (ImageView) bindings[1];
        this.videoItemImage.setTag(null);
        this.videoItemInfo = (TextView) bindings[3];
        this.videoItemInfo.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits with 0x40, which every mask in executeBindings() includes, so
            // all four view updates run on the next pass.
            mDirtyFlags = 0x40L;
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
        // Ids are numeric literals: 1 thumbnail, 8 scale type, 12 duration, 6 media, 10 title, 5
        // checked; callers must pass these same ids. An unknown id returns false.
        switch (variableId) {
            case 1 :
                setThumbnail((BitmapDrawable) variable);
                break;
            case 8 :
                setScaleType((ScaleType) variable);
                break;
            case 12 :
                setDuration((String) variable);
                break;
            case 6 :
                setMedia((MediaWrapper) variable);
                break;
            case 10 :
                setTitle((String) variable);
                break;
            case 5 :
                // Unboxing throws a NullPointerException if null is passed for this id.
                setChecked(((Boolean) variable).booleanValue());
                break;
            default : variableSet = false;
        }
        return variableSet;
    }

    public void setThumbnail(BitmapDrawable Thumbnail) {
        this.mCover = Thumbnail;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setScaleType(ScaleType ScaleType) {
        this.mScaleType = ScaleType;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setDuration(String Duration) {
        this.mDuration = Duration;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Only stores the value. No bit is set and executeBindings() never reads it, so the view is not updated.
     */
    public void setMedia(MediaWrapper Media) {
        this.mMedia = Media;
    }

    public void setTitle(String Title) {
        this.mTitle = Title;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    /**
     * Only stores the value. No bit is set and executeBindings() never reads it, so the view is not updated.
     */
    public void setChecked(boolean Checked) {
        this.mChecked = Checked;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Read and cleared together under the lock, so a setter running meanwhile keeps its
            // bit for the next pass.
            mDirtyFlags = 0;
        }
        BitmapDrawable Cover = mCover;
        ScaleType ScaleType = mScaleType;
        String Duration = mDuration;
        String Title = mTitle;

        // Example: after setTitle() alone the flags are 0x10, so only the title text changes;
        // after invalidateAll() they are 0x40 and all four updates run.
        if ((dirtyFlags & 0x50L) != 0)
        {
            TextViewBindingAdapter.setText(this.videoItemTitle, Title);
        }
        if ((dirtyFlags & 0x41L) != 0)
        {
            ImageViewBindingAdapter.setImageDrawable(this.videoItemImage, Cover);
        }
        // Scale type goes straight to the view rather than through a binding adapter, and only
        // when its bit or the full-rebind bit is set.
        if ((dirtyFlags & 0x42L) != 0)
        {
            this.videoItemImage.setScaleType(ScaleType);
        }
        if ((dirtyFlags & 0x44L) != 0)
        {
            TextViewBindingAdapter.setText(this.videoItemInfo, Duration);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static VideoGridCard1Binding inflate(View root, DataBindingComponent bindings) {
        if (!"layout/video_grid_card1_0".equals(root.getTag()))
        {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new VideoGridCard1Binding(bindings, root);
    }

}
