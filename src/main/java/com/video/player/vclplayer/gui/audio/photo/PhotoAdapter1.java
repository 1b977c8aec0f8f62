/*
 * Shows image files as a RecyclerView list grouped under date headers, with native ad rows mixed
 * in, and lets the user pick and delete photos. setImageBuckets keeps photos whose files exist and
 * are non-empty, sortSourceItems orders them with PhotoCompare, and buildDisplayList plus
 * updateDisplayList turn sourceItems into displayItems, the list that every bind, click and size
 * count reads. Tapping a header's dustbin puts that date group into edit mode through each row's
 * show flag; taps then flip selected flags, header and photo checks are kept in step, and the
 * fragment's edit bar and size text follow. A message with what 50 on handler runs deleteSelected,
 * which passes each chosen path to Util.deleteFile, rebuilds the list from the photos left and
 * hands the deleted ones to DeleteService through the PhotoDeleteList singleton.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bumptech.glide.Glide;
import com.video.player.vclplayer.DeleteService;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.PhotoDeleteList;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdUtil;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The fragment passed in must be a PhotoFragment, since it is cast to one for refresh, edit bar
 * and size text calls.
 */
public class PhotoAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //选中项
    private ArrayList<PhotoUpImageItem> selectedItems;

    private Fragment fragment;
    private ContentResolver contentResolver;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the adapter; other code posts message codes 50 and 60 here.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 60 only asks the fragment to reload; code 50 below runs the whole delete
                // flow.
                case 60:
                    ((PhotoFragment)fragment).onRefresh();
                    break;
                case 50:
                    deleteSelected();
                    break;
            }
        }
    };
    /**
     * Scratch lists refilled by deleteSelected: ad rows to drop, and the photos that survive a
     * delete.
     */
    private ArrayList<PhotoUpImageItem> adItems = new ArrayList<>();
    private ArrayList<PhotoUpImageItem> remainingItems = new ArrayList<>();
    /**
     * Its parity picks the native ad slot in onBindViewHolder: odd gives slot 2, even gives slot
     * 1.
     */
    private int adCounter =1;

    public PhotoAdapter1(Fragment fragment) {
        this.fragment = fragment;
        // getActivity() is dereferenced here, so the fragment must already be attached when the
        // adapter is built.
        contentResolver = this.fragment.getActivity().getContentResolver();
    }

    /**
     * Stays null until deleteSelected has run once, and afterwards holds the rows removed by the
     * last delete, headers included.
     */
    public ArrayList<PhotoUpImageItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Only flags change here; no notify call is made, so rows redraw only when the adapter is next
     * notified.
     */
    public void clearSelection() {
        for (PhotoUpImageItem vlcItem : displayItems) {
            if (!vlcItem.isAD()) {
                vlcItem.setSelected(false);
                vlcItem.setShow(false);
            }
        }
    }

    /**
     * Returns true only when no row in displayItems and none in selectedItems carries the selected
     * flag; either list may be null or empty.
     */
    public boolean isNothingSelected() {

        boolean isNothingSelected = true;

        if (displayItems != null && displayItems.size() > 0) {
            for (PhotoUpImageItem photoUpImageItem : displayItems) {
                if (photoUpImageItem.isSelected()) {
                    isNothingSelected = false;
                }
            }
        }

        if (selectedItems != null && selectedItems.size() > 0) {
            for (PhotoUpImageItem photoUpImageItem : selectedItems) {
                if (photoUpImageItem.isSelected()) {
                    isNothingSelected = false;
                }
            }
        }

        return isNothingSelected;
    }

    private void showSelectedSize(String msg) {
        ((PhotoFragment)fragment).showSelectedSize(msg);
    }


    /**
     * The order matters: files are deleted and rows pulled out first, the survivors are reset and
     * rebuilt into a fresh list, and the service starts last with the list it reads already
     * filled.
     */
    private void deleteSelected() {
        selectedItems = new ArrayList<PhotoUpImageItem>();
        adItems = new ArrayList<PhotoUpImageItem>();
        remainingItems = new ArrayList<PhotoUpImageItem>();

        if (displayItems.size() != 0) {
            for (PhotoUpImageItem vlcItem : displayItems) {
                // Ad rows are removed along with the chosen rows, since buildDisplayList inserts
                // new ad rows when the list is rebuilt.
                if (vlcItem.isAD()) {
                    adItems.add(vlcItem);
                } else {
                    if (vlcItem.isSelected()) {
                        selectedItems.add(vlcItem);
                        // Selected headers also land in selectedItems but have no file, so only
                        // TYPE_ITEM rows reach Util.deleteFile, and only when the path is
                        // non-empty.
                        if (vlcItem.getType() == TYPE_ITEM) {
                            if (vlcItem.getImagePath() != null && !vlcItem.getImagePath().equals("")) {
                                Util.deleteFile(vlcItem.getImagePath());
                            }
                        }
                    }
                }
            }
            displayItems.removeAll(adItems);
            displayItems.removeAll(selectedItems);
        }
        // Survivors leave edit mode and lose their selection; their headers are collected nowhere,
        // since buildDisplayList makes new ones.
        if (displayItems != null && displayItems.size() != 0) {
            for (PhotoUpImageItem vlcItem : displayItems) {
                if (!vlcItem.isAD()) {
                    vlcItem.setSelected(false);
                    vlcItem.setShow(false);
                    if (vlcItem.getType()==TYPE_ITEM) {
                        remainingItems.add(vlcItem);
                    }
                }
            }
        }

        // Passing false hides the fragment's edit bar; the size text is not updated on this path.
        notifySelectionChanged(false);
        // The list is rebuilt, with fresh headers and ad rows, from the photos that are left.
        if (remainingItems != null) {
            sourceItems.clear();
            sourceItems.addAll(remainingItems);
           sortSourceItems();
        }

            // The singleton is emptied before filling, so the service sees only this delete's
            // photos.
            PhotoDeleteList.getInstance().clear();
            ArrayList<PhotoUpImageItem> photoList = PhotoDeleteList.getInstance().getList();

        // The service is started only when at least one row was selected, so an empty delete still
        // rebuilds the list but starts nothing.
        if (selectedItems != null && !selectedItems.isEmpty()) {

            for (PhotoUpImageItem item : selectedItems){
                if (item.getType()!=TYPE_GROUP){
                    photoList.add(item);
                }
            }

            final Context fragmentContext = fragment.getContext();
            Intent intent = new Intent(fragmentContext, DeleteService.class);
            intent.setAction("delete");
            intent.putExtra("type", "photo");
            fragmentContext.startService(intent);
        }
    }






    /**
     * sourceItems holds only photos, sorted; displayItems is derived from it and adds header and
     * ad rows.
     */
    private ArrayList<PhotoUpImageItem> sourceItems = new ArrayList<>();
    private ArrayList<PhotoUpImageItem> displayItems = new ArrayList<>();//封装数据
/**
 * True when at least one real header (not an ad) has its show flag set, meaning some date group is
 * in edit mode; click handlers use it to choose between opening and selecting a photo.
 */
public boolean hasShownHeader () {
    boolean hasShownHeader = false;
        for (PhotoUpImageItem photoUpImageItem : displayItems) {
            if (photoUpImageItem.getType() == TYPE_GROUP) {
                if (!photoUpImageItem.isAD()) {
                    if(photoUpImageItem.isShow()){
                        hasShownHeader = true;
                        break;
                    }
                }
            }
        }
        return hasShownHeader;
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Real headers and ad rows are both TYPE_GROUP, so they share ViewHolder1.
        if (viewType == TYPE_GROUP) {
            //title

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_list_item_title, null, false);
            // Click positions come from the view tags set in onBindViewHolder, not from the
            // holder's adapter position.
            final ViewHolder1 titleHolder = new ViewHolder1(view);
            titleHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = (Integer) view.getTag();
                    // Edit-mode state is read before the toggle so a change can be detected
                    // afterwards.
                    boolean hasShownHeader = hasShownHeader();
                    PhotoUpImageItem   photoUpImageItem= displayItems.get(position);
                    toggleGroupVisibility(position);
                    // Theme id -1 or 0 uses the default drawables; any other id indexes
                    // Util.checkedIcons and Util.dustbinIcons, so it must be inside those arrays.
                    int themeId = PreferUtils.getThemeId(VLCApplication.getContext());
                    if (themeId == -1 || themeId == 0) {
                        titleHolder.deleteButton.setImageResource(photoUpImageItem.isShow() ? R.drawable.delete_check : R.mipmap.dustbin_selector);
                    } else {
                        titleHolder.deleteButton.setImageResource(displayItems.get(position).isShow() ? Util.checkedIcons[themeId] : Util.dustbinIcons[themeId]);
                    }
                    // The fragment's edit bar and size text are touched only when the first group
                    // enters edit mode or the last one leaves it.
                    if (hasShownHeader != hasShownHeader()) {
                        notifySelectionChanged(hasShownHeader());
                    }
                }
            });
            titleHolder.selectCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickPos = (Integer) v.getTag();
                    toggleDateSelection(clickPos);
                }
            });
            return titleHolder;

        } else {
            //item
            ViewHolder2 itemHolder;
            // Photo rows use ViewHolder2; the one listener reads the tapped position from the
            // row's tag.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_recycler_item, null, false);
            itemHolder = new ViewHolder2(itemView);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag();
                    // In edit mode only photos of a group in edit mode take a tap; the others show
                    // no check box, and leaving edit mode would not clear them.
                    if (!hasShownHeader()) {
                        openItem(position);
                    } else if (displayItems.get(position).isShow()) {
                        toggleItemSelection(position);
                        String size = getSelectedSizeText();
                        showSelectedSize(size);

                    }
                }
            };
            (itemHolder).itemView.setOnClickListener(onClickListener);
            return itemHolder;

        }
    }
    /**
     * Passes the tapped row as the "item" extra and fills the PhotoList singleton with every
     * non-header row in display order, which the viewer uses for swiping; ad rows are TYPE_GROUP
     * and so are left out.
     */
    private void openItem(int position) {
        ArrayList<PhotoUpImageItem> list = new ArrayList<PhotoUpImageItem>();
        Intent intent = new Intent(fragment.getContext(), PhotoItemActivity.class);
        intent.putExtra("item", displayItems.get(position));
        for (PhotoUpImageItem photoUpImageItem : displayItems) {
            if (photoUpImageItem.getType() != TYPE_GROUP) {
                list.add(photoUpImageItem);
            }
        }
        //放滑动播放列表
        ArrayList<PhotoUpImageItem> photoList = PhotoList.getInstance().getPhotoItems();
        // The shared list is cleared before refilling so entries from an earlier open do not
        // remain.
        PhotoList.getInstance().clearList();
        if (list != null) {
            photoList.addAll(list);
        }
        fragment.startActivity(intent);
    }

    /**
     * Sums the byte length of each selected photo file and formats it for the current locale, e.g.
     * selected files of 1,200,000 and 800,000 bytes add up to 2,000,000 bytes before formatting; a
     * missing file adds 0, as File.length() returns 0 for it.
     */
    private String getSelectedSizeText() {
        long size = 0;
        File file;
        String len;
        for (PhotoUpImageItem photoUpImageItem : displayItems) {
            if (photoUpImageItem.isSelected()) {
                if (photoUpImageItem.getType() != TYPE_GROUP) {
                    file = new File(photoUpImageItem.getImagePath());
                    size += file.length();
                }

            }
        }
        len = Formatter.formatFileSize(fragment.getContext(), size);
        return len;
    }

    /**
     * After flipping one photo, the group's header check is set only when every photo of that
     * group is selected.
     */
    private void toggleItemSelection(int position) {
        PhotoUpImageItem photoUpImageItem = displayItems.get(position);
        photoUpImageItem.setSelected(!photoUpImageItem.isSelected());
        int selectedNum = 0;
        // num starts at -1 because the loop also counts the group's header, so for a header with
        // three photos num ends at 3 and equals selectedNum only when all three are selected.
        int num = -1;
        for (PhotoUpImageItem displayPhotoItem : displayItems) {
            if (!displayPhotoItem.isAD()) {
                if (photoUpImageItem.getGroup() == displayPhotoItem.getGroup()) {
                    if (displayPhotoItem.getType() != TYPE_GROUP) {
                        if (displayPhotoItem.isSelected()) {
                            selectedNum++;
                        }
                    }
                    num++;
                }
            }

        }
        // Ad rows are skipped in both loops, so only the real header of this group changes.
        if (num == selectedNum) {
            for (PhotoUpImageItem displayPhotoItem: displayItems) {
                if (displayPhotoItem.isAD()) {
                } else if (photoUpImageItem.getGroup() == displayPhotoItem.getGroup()) {
                    if (displayPhotoItem.getType() == TYPE_GROUP) {
                        displayPhotoItem.setSelected(true);
                    }
                }
            }
        } else {
            for (PhotoUpImageItem displayPhotoItem : displayItems) {
                if (displayPhotoItem.isAD()) {
                } else if (photoUpImageItem.getGroup() == displayPhotoItem.getGroup()) {
                    if (displayPhotoItem.getType() == TYPE_GROUP) {
                        displayPhotoItem.setSelected(false);
                    }
                }
            }
        }
        refreshItems();
    }

    /**
     * Ad rows are never rebound here, since binding an ad row reloads the ad and advances
     * adCounter.
     */
    private void refreshItems() {
        for (int i = 0; i < displayItems.size(); i++) {
            if (!displayItems.get(i).isAD()) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * The size text is refreshed only on entering edit mode; the edit bar is shown or hidden
     * either way.
     */
    private void notifySelectionChanged(boolean hasHeaderShown) {
        if (hasHeaderShown) {
            showSelectedSize(getSelectedSizeText());
        }
        ((PhotoFragment)fragment).showEditBar(hasHeaderShown);
}


    /**
     * Flipping a header's check sets every non-ad row whose formatted date matches the header's
     * date to the header's new state, header included; rows are matched by date text, not by group
     * number.
     */
    private void toggleDateSelection(final int clickPos) {
        PhotoUpImageItem targetItem = displayItems.get(clickPos);
        targetItem.setSelected(!targetItem.isSelected());

        String tempFormattedDate ;
        for (PhotoUpImageItem item : displayItems) {
            if (!item.isAD()) {
                tempFormattedDate = formatDate(item.getDate());
                if (tempFormattedDate.equals(formatDate(targetItem.getDate()))) {
                    item.setSelected(targetItem.isSelected());
                }

            }
        }
        String selectedSize = getSelectedSizeText();
           showSelectedSize(selectedSize);
        refreshItems();
    }

    /**
     * Flips the show flag of the header and every photo in its group and clears their selection,
     * so leaving edit mode also drops that group's choices.
     */
    private void toggleGroupVisibility(int clickPos) {
        PhotoUpImageItem targetItem = displayItems.get(clickPos);

        for (PhotoUpImageItem vlcEntry : displayItems) {
            if (!vlcEntry.isAD()) {
                if (vlcEntry.getGroup() == targetItem.getGroup()) {
                    vlcEntry.setShow(!vlcEntry.isShow());
                    vlcEntry.setSelected(false);
                }
            }
        }

        refreshItems();
    }





    /**
     * 图片对象相对应的类型：1、分组 2、数据
     */
    private static final int TYPE_GROUP = 5;
    /**
     * Headers and ad rows use TYPE_GROUP, photos TYPE_ITEM; getItemViewType returns these values
     * directly as RecyclerView view types.
     */
    private static final int TYPE_ITEM = 6;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_GROUP) {
            if (displayItems.get(position).isAD()) {

                // When ads are enabled, an ad row hides the header parts of the shared holder and
                // fills the ad container.
                if (SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext())) {

                    // With adCounter at 1 this picks slot 2, then 1 after a successful show, and
                    // so on, so adjacent ad rows alternate slots.
                    int i = adCounter % 2;
                    AdUtil.loadAdIfNeeded(fragment.getActivity(), i + 1);
                    ((ViewHolder1) holder).headerLayout.setVisibility(View.GONE);
                    ((ViewHolder1) holder).contentLayout.setVisibility(View.GONE);
                    ((ViewHolder1) holder).adContainer.setVisibility(View.VISIBLE);
                    // Only a readiness event is logged; the ad is shown below whether or not it is
                    // ready.
                    if (AdAppHelper.getInstance(fragment.getActivity().getApplicationContext()).isNativeAdReady(i + 1)) {
                        Firebase.getInstance(fragment.getActivity()).logEvent("广告", "广告准备好", "photo照片流中广告");
                    } else {
                        Firebase.getInstance(fragment.getActivity()).logEvent("广告", "广告未准备好", "photo照片流中广告");
                    }
                    try {
                        ((ViewHolder1) holder).adContainer.removeAllViews();
                        AdUtil.showNativeAd(((ViewHolder1) holder).adContainer, i + 1);
                        // The counter advances only when showNativeAd returns without throwing.
                        adCounter += 1;
                    } catch (Exception e) {
                    }
                }
            } else {
                // A recycled holder may have shown an ad before, so the header binding resets all
                // three layout visibilities each time.
                int themeId = PreferUtils.getThemeId(VLCApplication.getContext());
                if (themeId == -1 || themeId == 0) {
                    ((ViewHolder1) holder).deleteButton.setImageResource(displayItems.get(position).isShow() ? R.drawable.delete_check : R.mipmap.dustbin_selector);
                } else {
                    ((ViewHolder1) holder).deleteButton.setImageResource(displayItems.get(position).isShow() ? Util.checkedIcons[themeId] : Util.dustbinIcons[themeId]);
                }

                ((ViewHolder1) holder).contentLayout.setVisibility(View.VISIBLE);
                ((ViewHolder1) holder).headerLayout.setVisibility(View.VISIBLE);
                ((ViewHolder1) holder).adContainer.setVisibility(View.GONE);
                boolean first = displayItems.get(position).isFirst();
                if (!first) {
                    // Headers other than the first get top padding of 8 dp in pixels, e.g. density
                    // 2.0 gives 16 px.
                    int height = (int) ((fragment.getResources().getDisplayMetrics().density) * 8);
                    ((ViewHolder1) holder).itemView.setPadding(0, height, 0, 0);//left, top, right, bottom

                } else {
                    ((ViewHolder1) holder).itemView.setPadding(0, 0, 0, 0);
                }
                 // The check icon is only visible while the group is in edit mode; both icons
                 // carry the position their click listeners read.
                 String strDate=formatDate(displayItems.get(position).getDate());
                ((ViewHolder1) holder).dateText.setText(strDate);
                ((ViewHolder1) holder).selectCheck.setVisibility(displayItems.get(position).isShow() ? View.VISIBLE : View.INVISIBLE);
                ((ViewHolder1) holder).selectCheck.setImageResource(displayItems.get(position).isSelected() ? R.drawable.check : R.drawable.uncheck_tm);
                ((ViewHolder1) holder).deleteButton.setTag(position);
                ((ViewHolder1) holder).selectCheck.setTag(position);
            }
        } else {
            // Photo rows show the check icon only in edit mode, and an upload badge when the item
            // reports success.
            loadThumbnail(displayItems.get(position).getImagePath(), ((ViewHolder2) holder).photoImage);
            ((ViewHolder2) holder).checkImage.setVisibility(displayItems.get(position).isShow() ? View.VISIBLE : View.INVISIBLE);
            ((ViewHolder2) holder).checkImage.setImageResource(displayItems.get(position).isSelected() ? R.drawable.check : R.drawable.uncheck_tm);
            ((ViewHolder2) holder).uploadedImage.setVisibility(displayItems.get(position).isSuccessed() ? View.VISIBLE : View.INVISIBLE);
            ((ViewHolder2) holder).uploadedImage.setImageResource(R.drawable.upload_success);
            (((ViewHolder2) holder).itemView).setTag(position);
        }

    }


    /**
     * Returns null, not an empty list, when there are no rows, so callers must check for null.
     */
    public ArrayList<PhotoUpImageItem> getDisplayItems() {
        if (displayItems != null && displayItems.size() > 0) {
            return displayItems;
        } else {
            return null;
        }
    }

    //返回日期
    private String formatDate(Long date) {
        // Uses the default locale's date format, so photos taken on the same calendar day share
        // one text and therefore one header; date must not be null, as it is unboxed.
        return DateFormat.getDateInstance().format(new Date(date));
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }


    @Override
    public int getItemViewType(int position) {
        return displayItems.get(position).getType();
    }

    /**
     * Holder for both date headers and ad rows: an ad row hides headerLayout and contentLayout and
     * shows adContainer, a header does the reverse.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {
        @BindView(R.id.date_text)
            TextView dateText;
        @BindView(R.id.content_layout)
            View contentLayout;
        @BindView(R.id.select_icon)
            ImageView selectCheck;
        @BindView(R.id.delete_icon)
            ImageView deleteButton;
        @BindView(R.id.header_layout)
            FrameLayout headerLayout;
        @BindView(R.id.ad_layout)
            FrameLayout adContainer;

        ViewHolder1(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for one photo thumbnail with its selection check and upload badge.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {

        @BindView(R.id.image_thumbnail)
         ImageView photoImage;
        @BindView(R.id.check_icon)
        ImageView checkImage;
        @BindView(R.id.is_upload_success)
         ImageView uploadedImage;

        ViewHolder2(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Flattens all buckets, keeps only photos whose file exists and is non-empty, and marks them
     * TYPE_ITEM on the caller's own objects before sorting and rebuilding.
     */
    public void setImageBuckets(List<PhotoUpImageBucket> allbPhotoUpImageBuckets) {
        sourceItems.clear();
        for (int i = 0; i < allbPhotoUpImageBuckets.size(); i++) {
            List<PhotoUpImageItem> imageList = allbPhotoUpImageBuckets.get(i).imageList;
            for (PhotoUpImageItem imageItem : imageList) {
                File file = new File(imageItem.getImagePath());
                if (file.exists() && file.length() > 0) {
                    PhotoUpImageItem displayPhotoItem = imageItem;
                    displayPhotoItem.setType(TYPE_ITEM);
                    sourceItems.add(displayPhotoItem);
                }
            }
        }

       sortSourceItems();
    }

    /**
     * Walks the sorted photos and starts a new group, with its own header row, whenever a photo's
     * formatted date differs from the one before it; each header takes the date of its first
     * photo.
     */
    private void buildDisplayList() {
        ArrayList<PhotoUpImageItem> tempDisplayItems = new ArrayList<>();
        PhotoUpImageItem item;
        PhotoUpImageItem item2;
        String tag = "";
        int groupNum = 0;
        // Starting at 3 makes the first date change add an ad row; with ads on, ad rows land
        // before groups 1, 4, 7 and so on, as countTemp reaches 3, 6, 9.
        int countTemp = 3;
        for (int i = 0; i < sourceItems.size(); i++) {
            // Only the very first header is marked first, so it alone gets no top padding when
            // bound.
            if (i == 0) {
                //加入组标签对象
                item = sourceItems.get(0);
                PhotoUpImageItem headerItem = new PhotoUpImageItem();

                headerItem.setType(TYPE_GROUP);
                headerItem.setGroup(groupNum);
                long newData = item.getDate();
                headerItem.setDate(newData);
                headerItem.setFirst(true);
                item.setGroup(groupNum);
                tempDisplayItems.add(headerItem);
                tempDisplayItems.add(item);
            } else {
                tag = formatDate(sourceItems.get(i).getDate());
                String tag2 = formatDate(sourceItems.get(i-1).getDate());

                if (tag.equals(tag2)) {
                    item2 = sourceItems.get(i);
                    item2.setGroup(groupNum);
                    tempDisplayItems.add(item2);
                } else {
                    //每隔三个新分组前加入广告
                    if (SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext())) {
                        if (countTemp % 3 == 0) {
                            item2 = new PhotoUpImageItem();
                            item2.setType(TYPE_GROUP);
                            item2.setAD(true);
                            tempDisplayItems.add(item2);
                        }
                    }
                    item2 = sourceItems.get(i);
                    PhotoUpImageItem headerItem = new PhotoUpImageItem();
                    // groupNum ties each photo to its header; toggleItemSelection and
                    // toggleGroupVisibility match rows by this number.
                    groupNum++;
                    countTemp++;
                    headerItem.setType(TYPE_GROUP);

                    headerItem.setGroup(groupNum);
                    long newData = item2.getDate();
                    headerItem.setDate(newData);
                    headerItem.setFirst(false);
                    tempDisplayItems.add(headerItem);
                    item2.setGroup(groupNum);
                    tempDisplayItems.add(item2);
                }
            }
        }
        updateDisplayList(tempDisplayItems);
    }

    /**
     * Adds one more ad row sized to the list: appended when the list is short, or inserted at
     * index 4 when it is long and the first group holds many photos.
     */
    private void updateDisplayList(ArrayList<PhotoUpImageItem> tempDisplayItems) {
        //列表较短时在末尾加入广告，第一组图片较多时在第4项后加入广告
        if (SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext())) {
            // Two or three rows can only be one header with one or two photos, so an ad is
            // appended after them.
            if (tempDisplayItems.size() == 2) {
                PhotoUpImageItem adItem = new PhotoUpImageItem();
                adItem.setType(TYPE_GROUP);
                adItem.setAD(true);
                tempDisplayItems.add(adItem);
            } else if (tempDisplayItems.size() == 3) {
                PhotoUpImageItem adItem = new PhotoUpImageItem();
                adItem.setType(TYPE_GROUP);
                adItem.setAD(true);
                tempDisplayItems.add(adItem);
            } else if (tempDisplayItems.size() == 4) {
                // For four to seven rows, TYPE_GROUP rows are counted, ads included, so the ad is
                // appended only when the list is a single group with no ad rows yet.
                int titleNum=0;
                for (PhotoUpImageItem item : tempDisplayItems) {
                    if (item.getType() == TYPE_GROUP) {
                        titleNum++;
                    }
                }
                if (titleNum == 1) {
                    PhotoUpImageItem adItem = new PhotoUpImageItem();
                    adItem.setType(TYPE_GROUP);
                    adItem.setAD(true);
                    tempDisplayItems.add(adItem);
                }
            } else if (tempDisplayItems.size() == 5) {
                int titleNum=0;
                for (PhotoUpImageItem item : tempDisplayItems) {
                    if (item.getType() == TYPE_GROUP) {
                        titleNum++;
                    }
                }
                if (titleNum == 1) {
                    PhotoUpImageItem adItem = new PhotoUpImageItem();
                    adItem.setType(TYPE_GROUP);
                    adItem.setAD(true);
                    tempDisplayItems.add(adItem);
                }
            } else if (tempDisplayItems.size() == 6) {
                int titleNum=0;
                for (PhotoUpImageItem item : tempDisplayItems) {
                    if (item.getType() == TYPE_GROUP) {
                        titleNum++;
                    }
                }
                if (titleNum == 1) {
                    PhotoUpImageItem adItem = new PhotoUpImageItem();
                    adItem.setType(TYPE_GROUP);
                    adItem.setAD(true);
                    tempDisplayItems.add(adItem);
                }
            } else if (tempDisplayItems.size() == 7) {
                int titleNum=0;
                for (PhotoUpImageItem item : tempDisplayItems) {
                    if (item.getType() == TYPE_GROUP) {
                        titleNum++;
                    }
                }
                if (titleNum == 1) {
                    PhotoUpImageItem adItem = new PhotoUpImageItem();
                    adItem.setType(TYPE_GROUP);
                    adItem.setAD(true);
                    tempDisplayItems.add(adItem);
                }
            } else {
                // Eight or more rows: photos of group 0 are counted, and with seven or more of
                // them an ad goes at index 4, right after the first header and three photos; an
                // empty list also ends here and gets no ad.
                int itemNum=0;
                for (PhotoUpImageItem item : tempDisplayItems) {
                    if (item.getGroup() == 0) {
                        if (item.getType() == TYPE_ITEM) {
                            itemNum++;
                        }
                    }
                }
                        if (itemNum >=7){
                            PhotoUpImageItem adItem = new PhotoUpImageItem();
                            adItem.setType(TYPE_GROUP);
                            adItem.setAD(true);
                            tempDisplayItems.add(4,adItem);
                        }

            }
        }
        // The adapter's list is replaced in place and fully notified, so every row is rebound.
        displayItems.clear();
        displayItems.addAll(tempDisplayItems);
        notifyDataSetChanged();
    }

    /**
     * Every sort also rebuilds displayItems and notifies the view, so callers need not call
     * buildDisplayList themselves.
     */
    private void sortSourceItems() {
        PhotoCompare photoCompare = new PhotoCompare();
        // A system property is process-wide, so this setting applies to every sort in the process,
        // not just this one.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(sourceItems,photoCompare);
        buildDisplayList();
    }

    /**
     * Glide loads the file path into the view, center-cropped, with a placeholder shown until the
     * image arrives.
     */
    private static void loadThumbnail(String url, ImageView thumbnailImageView) {
        Glide.with(thumbnailImageView.getContext()).load(new File(url)).placeholder(R.drawable.iv_moren).centerCrop().into(thumbnailImageView);
    }




}
