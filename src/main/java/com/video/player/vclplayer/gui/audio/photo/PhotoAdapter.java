/*
 * Shows a flat list of PhotoUpImageItem as a date-grouped grid. Rows of type 5 are date headers,
 * or native ad slots when isAD is set; every other row is a photo thumbnail. A group is every item
 * whose date formats to the same default-locale date string. A header's edit icon puts that one
 * group into edit mode, which is tracked by displayMode, itemMode and selectedGroupIndex, and
 * tells the PhotoFragment to show its edit bar. In edit mode, taps toggle selection and the footer
 * shows the selected file size; in view mode, a tap opens PhotoItemActivity.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.util.ad.AdUtil;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * itemMode is viewMode (1) while taps open photos and expandedHeaderMode (3) while a group is
     * being edited; these constants are only compared, never reassigned.
     */
    private int viewMode = 1;
    private int expandedHeaderMode = 3;
    /**
     * displayMode switches between modeCollapsed and modeExpanded each time the open group's edit
     * icon is tapped.
     */
    private int modeCollapsed = 1;
    private int modeExpanded = 2;
    private int displayMode = 1;
    private int itemMode = 1;
    /**
     * selectedGroupIndex holds the adapter position of the header whose group is in edit mode, or
     * noGroupIndex when none is; only that header can end edit mode.
     */
    private int noGroupIndex = -1;
    private int selectedGroupIndex = -1;
    private ArrayList<PhotoUpImageItem> items;
    private Fragment fragment;
    /**
     * Grows by one on each ad bind, including rebinds; its parity picks ad slot 0 or 1, starting
     * with 1.
     */
    private int adIndex = 1;
    /**
     * The list is kept by reference, so flag changes made here are seen by the caller; the
     * fragment must be a PhotoFragment because the footer and edit bar calls cast it.
     */
    public PhotoAdapter(Fragment f, ArrayList<PhotoUpImageItem> list) {
        fragment = f;
        items = list;
    }

    class ViewHolder1 extends RecyclerView.ViewHolder {
        @BindView(R.id.date_text)
        TextView dateText;
        @BindView(R.id.content_layout)
        View headerView;
        @BindView(R.id.select_icon)
        ImageView selectIcon;
        @BindView(R.id.delete_icon)
        ImageView editIcon;
        @BindView(R.id.header_layout)
        FrameLayout headerFrame;
        @BindView(R.id.ad_layout)
        FrameLayout adContainer;

        ViewHolder1(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    class ViewHolder2 extends RecyclerView.ViewHolder {
        @BindView(R.id.image_thumbnail)
        ImageView photoImage;
        @BindView(R.id.check_icon)
        ImageView selectIcon;

        ViewHolder2(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Listeners are attached once per holder and read the position from the view tag, which
        // onBindViewHolder sets on every bind.
        if(viewType == 5){
            View itemDate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_list_item_title, null, false);
            viewHolder = new ViewHolder1(itemDate);
            ((ViewHolder1) viewHolder).editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    // While one group is open, edit taps on any other header are ignored.
                    if(selectedGroupIndex == noGroupIndex || selectedGroupIndex == position){
                        // Example: all collapsed, tap the header at position 4; its group is
                        // shown, displayMode becomes expanded, itemMode 3 and selectedGroupIndex
                        // 4, then the edit bar appears with the size.
                        if(displayMode == modeCollapsed){
                            toggleDateExpanded(position);
                            displayMode = modeExpanded;
                            itemMode = expandedHeaderMode;
                            selectedGroupIndex = position;

                            onSelectionChanged(true);

                        }else{
                            // The toggle runs before displayMode is reset, so toggleDateExpanded
                            // still sees modeExpanded and hides and deselects the whole group;
                            // reversing these lines would leave the group shown.
                            toggleDateExpanded(position);
                            onSelectionChanged(false);
                            displayMode = modeCollapsed;
                            itemMode = viewMode;
                            selectedGroupIndex = noGroupIndex;
                        }
                    }
                }
            });
            ((ViewHolder1) viewHolder).selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    // A tap on the header's select icon selects or clears every row of that date
                    // group.
                    toggleSelection(position);
                }
            });
        }else {
            View contentItem = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_recycler_item, null, false);
            viewHolder = new ViewHolder2(contentItem);

            ((ViewHolder2) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();

                    // In edit mode only the open group's photos take a tap; the others show no
                    // check box, and collapsing would not clear them.
                    if (itemMode == viewMode) {
                        openPhotoItem(position);
                    } else if (items.get(position).isShow()) {
                        toggleDateSelection(position);
                        String size = getSelectedSize();
                        updateFooterSize(size);
                    }
                }
            });
        }
        return viewHolder;

    }


    /**
     * The intent carries the tapped item, while PhotoList receives every non-type-5 row (ads and
     * headers removed) in list order.
     */
    private void openPhotoItem(int position) {
        ArrayList<PhotoUpImageItem> photoUpImageItems = new ArrayList<>();
        Intent intent = new Intent(fragment.getContext(), PhotoItemActivity.class);
        intent.putExtra("item", items.get(position));
        photoUpImageItems.clear();

        for (PhotoUpImageItem item : items) {
            if (item.getType() != 5) {
                photoUpImageItems.add(item);
            }
        }
        // getPhotoItems is read before clearList, and the filtered photos are appended to that
        // returned list.
        ArrayList<PhotoUpImageItem> itemList = PhotoList.getInstance().getPhotoItems();
        PhotoList.getInstance().clearList();
        if (photoUpImageItems != null) {
            itemList.addAll(photoUpImageItems);
        }
        fragment.startActivity(intent);
    }

    /**
     * Adds File.length for each selected photo row; headers are skipped even when selected.
     * Example: selected photos of 1,000,000 and 500,000 bytes give 1,500,000 before formatting.
     */
    private String getSelectedSize() {
        long lengthTotal = 0;

        for (PhotoUpImageItem item : items) {
            if (item.isSelected() && item.getType() != 5) {
                lengthTotal += new File(item.getImagePath()).length();
            }
        }
        String fileSize = Formatter.formatFileSize(fragment.getContext(), lengthTotal);
        return fileSize;
    }

    /**
     * Flips one photo, then counts the selected photos that share its date. totalSize starts at -1
     * because the loop also counts the group's header, so with one header it ends at the number of
     * photos. Example: header plus 3 photos gives totalSize 3; with all 3 selected the header
     * becomes checked, with 2 it is cleared.
     */
    private void toggleDateSelection(int position) {
        PhotoUpImageItem item = items.get(position);
        item.setSelected(item.isSelected() ? false : true);
        int counterSelected = 0;
        int totalSize = -1;
        for (PhotoUpImageItem elem : items) {
            // Ad rows are skipped, so they are never counted or changed by a group operation.
            if(elem.isAD()) continue;
            if (formatDate(item.getDate()).equals(formatDate(elem.getDate()))) {
                if (elem.getType() != 5 && elem.isSelected()) {
                    counterSelected++;
                }
                totalSize++;
            }
        }
        if (totalSize == counterSelected) {
            for (PhotoUpImageItem elem : items) {
                if(elem.isAD()) continue;
                if (formatDate(item.getDate()).equals(formatDate(elem.getDate()))) {
                    if (elem.getType() == 5) {
                        elem.setSelected(true);
                    }
                }
            }
        } else {
            for (PhotoUpImageItem element : items) {
                if(element.isAD()) continue;
                if (formatDate(item.getDate()).equals(formatDate(element.getDate()))) {
                    if (element.getType() == 5) {
                        element.setSelected(false);
                    }
                }
            }
        }

        // A full refresh is needed because the header row may have changed along with the tapped
        // photo.
        notifyDataSetChanged();
    }
    private void updateFooterSize(String size) {
        ((PhotoFragment) fragment).showSelectedSize(size);
    }

    /**
     * True refreshes the footer size before showing the edit bar; false only hides the bar.
     */
    private void onSelectionChanged(boolean one) {
        if(one){
            String size = getSelectedSize();
            updateFooterSize(size);
        }
        ((PhotoFragment) fragment).showEditBar(one);
    }

    /**
     * The header's new state is copied to every non-ad row of the same date, the header included,
     * and then the footer size is recomputed.
     */
    private void toggleSelection(int position) {
        PhotoUpImageItem item = items.get(position);
        item.setSelected(item.isSelected() ? false : true);

        for (PhotoUpImageItem element : items) {
            if(element.isAD()) continue;
            if(formatDate(element.getDate()).equals(formatDate(item.getDate()))){
                element.setSelected(item.isSelected());
            }
        }
        String size = getSelectedSize();
        updateFooterSize(size);

        notifyDataSetChanged();
    }

    /**
     * First flips the show flag of every row in the group. When called during edit mode, the
     * second loop overrides that: it hides the group and clears its selection. Leaving edit mode
     * therefore always ends with the group hidden and deselected.
     */
    private void toggleDateExpanded(int position) {
        PhotoUpImageItem item = items.get(position);
        for (PhotoUpImageItem element : items) {
            if(element.isAD()) continue;
            if(formatDate(element.getDate()).equals(formatDate(item.getDate()))){
                element.setShow(element.isShow() ? false : true);
            }
        }
        if(displayMode == modeExpanded){
            for (PhotoUpImageItem element : items) {
                if(element.isAD()) continue;
                if(formatDate(element.getDate()).equals(formatDate(item.getDate()))){
                    element.setShow(false);
                    element.setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 5) {
            PhotoUpImageItem item = items.get(position);
            // An ad row shares the header layout: the header views are hidden and the ad container
            // is shown. The slot id alternates with adIndex, so one row can get a different slot
            // when it is rebound.
            if(item.isAD()){
                // 给holder绑定广告数据
                int id = adIndex % 2;
                AdUtil.loadAdIfNeeded(fragment.getActivity(), id);
                ((ViewHolder1) holder).headerFrame.setVisibility(View.GONE);
                ((ViewHolder1) holder).headerView.setVisibility(View.GONE);
                ((ViewHolder1) holder).adContainer.setVisibility(View.VISIBLE);
                // Any exception from showing the native ad is ignored, leaving the container empty
                // instead of failing the bind.
                try {
                    AdUtil.showNativeAd(((ViewHolder1) holder).adContainer, id);
                }catch (Exception e){
                }
                adIndex ++;
            }else {
                ((ViewHolder1) holder).headerView.setVisibility(View.VISIBLE);
                ((ViewHolder1) holder).headerFrame.setVisibility(View.VISIBLE);
                ((ViewHolder1) holder).adContainer.setVisibility(View.GONE);
                // Headers other than the first get 8dp of top padding, for example 16px at density
                // 2.0. The padding is reset to 0 otherwise, because holders are recycled.
                if (!items.get(position).isFirst()) {
                    float density = fragment.getResources().getDisplayMetrics().density;
                    int topPadding = (int) (8.0f * density);
                    holder.itemView.setPadding(0, topPadding, 0, 0);
                } else {
                    holder.itemView.setPadding(0, 0, 0, 0);
                }
                String value = formatDate(items.get(position).getDate());
                ((ViewHolder1) holder).dateText.setText(value);
                ((ViewHolder1) holder).selectIcon.setVisibility(items.get(position).isShow() ? View.VISIBLE : View.INVISIBLE);
                ((ViewHolder1) holder).selectIcon.setImageResource(items.get(position).isSelected() ? R.drawable.check : R.drawable.uncheck_tm);
                ((ViewHolder1) holder).editIcon.setTag(position);
                ((ViewHolder1) holder).selectIcon.setTag(position);
            }
        }else{
            // Photo rows load their thumbnail, show the check icon only in edit mode, and store
            // their position for the click listener.
            String path = items.get(position).getImagePath();
            loadImage(path, ((ViewHolder2) holder).photoImage);

            ((ViewHolder2) holder).selectIcon.setVisibility(items.get(position).isShow() ? View.VISIBLE : View.INVISIBLE);
            ((ViewHolder2) holder).selectIcon.setImageResource(items.get(position).isSelected() ? R.drawable.check : R.drawable.uncheck_tm);
            ((ViewHolder2) holder).itemView.setTag(position);
        }
    }


    /**
     * Uses the default-locale date instance, so the time of day is dropped and items from the same
     * calendar day compare equal; a null date throws NullPointerException on unboxing.
     */
    private String formatDate(Long date) {
        DateFormat dateFormat = DateFormat.getDateInstance();
        Date newDate = new Date(date.longValue());
        return dateFormat.format(newDate);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Glide shows the placeholder drawable until the file at path loads, then center-crops it into
     * the view.
     */
    private static void loadImage(String path, ImageView view) {
        Glide.with(view.getContext())
                .load(path)
                .placeholder(R.drawable.iv_moren)
                .centerCrop()
                .into(view);
    }
}
