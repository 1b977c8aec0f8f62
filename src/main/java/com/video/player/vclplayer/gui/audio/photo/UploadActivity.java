/*
 * Lists image buckets from PhotoUpAlbumHelper, filtered against PhotoDao records, in a
 * three-column grid for selection, and passes the chosen images to UploadProgressActivity1.
 * onCreate binds the views and calls loadPhotos. loadPhotos scans the buckets on a background
 * thread and posts the filtered result on the UI thread to the adapter and to the empty,
 * bottom-bar and loading views. Pull to refresh disables the refresh layout and reruns the scan,
 * and that post enables it again. The send button copies the adapter's selection into the shared
 * PhotoUploadList and may ask for confirmation before starting the next screen.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.video.player.vclplayer.Dao.PhotoDao;
import com.video.player.vclplayer.Dao.PhotoTableItem;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.util.NetUtils;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdUtil;
import com.video.player.vclplayer.widget.SwipeRefreshLayout1;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * These view fields are package-private so that UploadActivity$$ViewInjector, in the same
     * package, can assign them during ButterKnife.inject and null them in reset. They are null
     * until inject runs in onCreate.
     */
    RecyclerView photoList;
    SwipeRefreshLayout1 refreshLayout;
    TextView selectNumber;
    TextView sendButton;
    LinearLayout emptyView;
    LinearLayout sendBottomBar;
    LinearLayout contentLayout;
    LinearLayout loadingLayout;

    private UploadAdapter adapter;
    private Context context;
    private PhotoDao photoDao;
    private ActionBar actionBar;
    /**
     * Set in onCreate when the launch intent carries the expected Flag_where value. Back and Up
     * then open MainActivity with Which=Photo before finishing, instead of only finishing.
     */
    private boolean fromNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        ButterKnife.inject(this);
        // The ad setting is read once here, so the preload at the start of onCreate and the show
        // at the end agree. onResume and onPause read it again each time.
        boolean showAd = SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext());
        if (showAd) {
            AdUtil.preloadFullScreenAd(getApplicationContext());

        }
        // context must be set before loadPhotos runs, because the worker thread returns without
        // loading anything when it is null.
        context = UploadActivity.this;
        photoDao = new PhotoDao(this);
        Toolbar toolbar =(Toolbar)findViewById(R.id.toobar_upload);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        adapter = new UploadAdapter(this);

        // The grid has three spans per row. Ordinary items take one span each, so three photos
        // share a row.
        final GridLayoutManager layoutManager = new GridLayoutManager(UploadActivity.this, 3);
        photoList.setLayoutManager(layoutManager);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 5 spans the whole row
                return adapter.getItemViewType(position) == 5 ? 3 : 1;
            }
        });
        photoList.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);

        loadPhotos();

        // Only the Flag_where extra is checked. A missing extra or any other value leaves
        // fromNotification false and logs nothing.
        Intent intent = getIntent();
        if (intent != null) {
            String flagWhere = intent.getStringExtra("Flag_where");
            if (flagWhere != null && flagWhere.equals("tongzhilan")) {
                fromNotification = true;
                Firebase.getInstance(VLCApplication.getContext()).logEvent("上传界面", "通知栏进入");
            }

        }
        if (showAd) {
            AdUtil.showFullScreenAdIfDue("UploadActivity界面");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Indexes -1 and 0 both use the default skin colour. Any other index is used in both
        // Util.actionBarBackgrounds and Util.statusBarColors, so it must be in range for both. This
        // runs on every start, so a theme changed elsewhere shows on return.
        int themePosition = PreferUtils.getThemeId(VLCApplication.getContext());
        if (themePosition != -1 && themePosition != 0) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(Util.actionBarBackgrounds[themePosition]));
            Util.setStatusBarColor(UploadActivity.this, Util.statusBarColors[themePosition]);
        } else {
            int color = getResources().getColor(R.color.skin_bg_main);
            ColorDrawable colorDrawable = new ColorDrawable(color);
            actionBar.setBackgroundDrawable(colorDrawable);
            Util.setStatusBarColor(UploadActivity.this, Util.statusBarColors[0]);
        }
    }
    @Override
    public void onBackPressed() {
        // The same branching is repeated for the Up button in onOptionsItemSelected, so a change
        // here must also be made there.
        if(fromNotification){
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Which","Photo");
            startActivity(intent);
            finish();
        }else{
            finish();
        }
    }

    /**
     * Each call starts a new thread, so every refresh runs its own scan. Results are applied
     * through runOnUiThread because views may only be changed on the main thread.
     */
    private void loadPhotos() {
        new Thread() {
            @Override
            public void run() {
                PhotoUpAlbumHelper helper = PhotoUpAlbumHelper.getInstance();
                if (context == null) {
                    return;
                }
                // getImageBuckets is read only after init with a non-null context.
                helper.init(context);
                List<PhotoUpImageBucket> temList = helper.getImageBuckets();
                // photoDao is created in onCreate. This check recreates it if it is null, so the
                // path queries below always have a DAO.
                if (photoDao == null) {
                    photoDao = new PhotoDao(UploadActivity.this);
                }
                final List<PhotoUpImageBucket> list = new ArrayList<>();
                // Every source bucket adds one new bucket to the output, even when none of its
                // images pass the filter, so list ends up as long as temList. A bucket with a null
                // or empty image list gets no image list set.
                if (temList != null && !temList.isEmpty()) {
                    for (PhotoUpImageBucket imageBucket :
                            temList) {
                        ArrayList<PhotoUpImageItem> allList = imageBucket.getImageList();
                        PhotoUpImageBucket newImageBucket = new PhotoUpImageBucket();
                        ArrayList<PhotoUpImageItem> uploadList = new ArrayList<>();
                        if (allList != null && !allList.isEmpty()) {
                            for (PhotoUpImageItem imageItem :
                                    allList) {
                                String path = imageItem.getImagePath();
                                // Only the first DAO row for a path decides. For example, paths a
                                // (row "N"), b (row "Y"), c (row "S"), d (row with a null flag)
                                // and e (no row) give the list [a, d, e].
                                List<PhotoTableItem> itemList = photoDao.queryByPath(path);
                                if (itemList != null && !itemList.isEmpty()) {
                                    PhotoTableItem item = itemList.get(0);
                                    if (item.isUploaded != null && item.isUploaded.equals("N")) {
                                        uploadList.add(imageItem);
                                    } else if (item.isUploaded != null && item.isUploaded.equals("Y") ||
                                            item.isUploaded != null && item.isUploaded.equals("S")) {
                                        // items marked "Y" or "S" are left out of the list
                                    } else {
                                        uploadList.add(imageItem);
                                    }
                                } else {
                                    uploadList.add(imageItem);
                                }
                            }
                            newImageBucket.setImageList(uploadList);
                        }

                        list.add(newImageBucket);
                    }
                }
                if (UploadActivity.this != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // There are two outcomes. With no buckets, or with only images whose
                            // files are absent or zero bytes long, the empty view shows and the
                            // send bar is hidden; otherwise the send bar shows. The loading view
                            // is hidden in both cases.
                            if (list != null && !list.isEmpty()) {
                                if (isAllImagesMissing(list)) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    sendBottomBar.setVisibility(View.GONE);
                                    loadingLayout.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    sendBottomBar.setVisibility(View.VISIBLE);
                                    loadingLayout.setVisibility(View.GONE);
                                }
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                sendBottomBar.setVisibility(View.GONE);
                                loadingLayout.setVisibility(View.GONE);
                            }
                            // The adapter receives the list even when the empty view is shown. The
                            // refresh layout is re-enabled last, undoing what onRefresh set before
                            // the scan.
                            adapter.setData(list);
                            adapter.refresh();
                            refreshLayout.setEnabled(true);
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Buckets with a null or empty image list are skipped, so an empty input, or one holding only
     * such buckets, returns true. For a bucket with one missing file and one 2 KB file the result
     * is false.
     */
    private boolean isAllImagesMissing(List<PhotoUpImageBucket> list) {
        for (PhotoUpImageBucket bucket : list) {
            ArrayList<PhotoUpImageItem> imageItems = bucket.getImageList();
            if (imageItems == null || imageItems.isEmpty()) continue;

            for (PhotoUpImageItem item : imageItems) {
                File file = new File(item.getImagePath());
                if (file.exists() && file.length() > 0) {
                    return false; // 找到一张存在的图片，就不是空
                }
            }
        }
        return true; // 所有图片都不存在
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After the Up case, control still reaches super.onOptionsItemSelected, and its return
        // value is passed back for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                if(fromNotification){
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("Which","Photo");
                    startActivity(intent);
                    finish();
                }else{
                    finish();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onViewClicked() {
        Firebase.getInstance(this).logEvent("UploadActivity", "点击事件", "send 按钮");
        // getSelectedItems may return null; the count is logged only when it is not null.
        ArrayList<PhotoUpImageItem> selectedItems = adapter.getSelectedItems();
        if(selectedItems != null){
            Firebase.getInstance(this).logEvent("UploadActivity", "select 照片的数目", selectedItems.size());
        }
        if (selectedItems != null && !selectedItems.isEmpty()) {
            // The shared PhotoUploadList is cleared and refilled before the network check. It
            // therefore already holds exactly this selection, whether the next screen starts now
            // or after the dialog is confirmed. Duplicates in the selection are copied as they
            // are.
            PhotoUploadList.getInstance().clear();
            ArrayList<PhotoUpImageItem> temList = PhotoUploadList.getInstance().getList();
            for (PhotoUpImageItem item :
                    selectedItems) {
                temList.add(item);
            }
            int netType = NetUtils.getNetworkType(UploadActivity.this);
            Log.e("AAA", "GetNetype: " + netType);
            // Network types 2 and 3 go through showNetworkDialog. Any other value starts
            // UploadProgressActivity1 at once and finishes this screen.
            if(netType == 2 || netType ==3){
                showNetworkDialog();
            }else{
                Intent intent = new Intent(this,UploadProgressActivity1.class);
                startActivity(intent);
                finish();
            }
        } else {
            // A null or empty selection only shows the select_photo toast, and PhotoUploadList is
            // left as it was.
            Toast.makeText(UploadActivity.this, getResources().getString(R.string.select_photo), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Confirming starts UploadProgressActivity1 and finishes this activity. Cancelling only
     * dismisses the dialog, leaving PhotoUploadList filled with the selection until the next send
     * clears it.
     */
    protected void showNetworkDialog(){
        AlertDialog.Builder builder = new  AlertDialog.Builder(this);
        String message = getResources().getString(R.string.dialog_upload);
        String yes = getResources().getString(R.string.yes);
        String cancle = getResources().getString(R.string.cancle);
        builder.setMessage(message);
        builder.setTitle("");
        builder.setPositiveButton(yes,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(UploadActivity.this,UploadProgressActivity1.class);
                UploadActivity.this.startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton(cancle,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * For a count of 4 the text is the selected string followed by "( 4 )", with spaces inside the
     * brackets.
     */
    public void updateSelectedCount(int selectedCount) {
        String selected = getResources().getString(R.string.selected);
        selectNumber.setText(selected + "( " + selectedCount + " )");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The setting is read again on each resume and pause, so AdAppHelper gets these lifecycle
        // calls only while ads are enabled at that moment.
        if (SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext())) {
            AdAppHelper.getInstance(getApplicationContext()).onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext())) {
            AdAppHelper.getInstance(getApplicationContext()).onPause();
        }
    }

    @Override
    public void onRefresh() {
        // Disabling first blocks another pull while the scan runs; the UI-thread post in
        // loadPhotos enables the layout again and stops the spinner. The count label is reset to 0
        // right away, before the new data arrives.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(true);
        loadPhotos();
        updateSelectedCount(0);
    }
}
