/*
 * Shows the photos queued for upload in a three-column grid and follows the upload service through
 * local broadcasts. onCreate picks out the items not yet uploaded, builds the adapter, registers
 * the receiver and then starts the service. Each flag-0 broadcast updates the counts and current
 * item and starts a one-second tick on progressHandler that moves a simulated progress value on
 * that item's progress view. Result broadcasts stop the tick and refresh the item, and once the
 * processed count reaches the total a message swaps the loading layout for the content and shows
 * any failures. Item clicks go back to the service as broadcasts.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.UploadServiceHttp;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.widget.ProgressImageView;
import com.video.player.vclplayer.widget.SwipeRefreshLayout1;

import java.util.ArrayList;

public class UploadProgressActivity1 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.rv_upload_progress)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout1 swipeRefreshLayout;
    @BindView(R.id.iv_sub_sampling)
    ImageView previewImage;
    @BindView(R.id.tv_notice_upload)
    TextView uploadNoticeView;


    @BindView(R.id.linear_loading_view)
    LinearLayout progressLayout;
    @BindView(R.id.linear_content_view)
    LinearLayout contentLayout;
    @BindView(R.id.tv_notice_failure)
    TextView failureText;

    /**
     * Owns the item list the grid shows; findItemByPath, indexOfItem and every refresh read
     * through it.
     */
    private UploadingAdapter1 adapter;
    private ActionBar actionBar;
    //文件的总个数
    private int totalCount = 0;
    //当前的上传进度
    private int currentCount = 0;
    /**
     * Items whose isSuccessed() was false when the screen opened; only the first one is used, as
     * the preview image.
     */
    private ArrayList<PhotoUpImageItem> pendingItems;
    private ArrayList<PhotoUpImageBucket> imageBuckets;

    /**
     * The progress widget inside the cell of the item now uploading, or null while that cell is
     * not attached.
     */
    private ProgressImageView uploadProgressView;
    /**
     * Adapter index of the item the service reported last; set only when its path matches an item
     * in the adapter list.
     */
    private int currentPosition;

    /**
     * Simulated progress for the current item, from 0 upward; the view is given 1 minus this
     * value.
     */
    private float fakeProgress = 0;
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 222 is the progress tick and 111 the end of the run; both are sent from the receiver
            // below.
            switch (msg.what) {
                case 222:
                    //处理进度条
                    if (fakeProgress >= 1) {
                        // Reaching 1 ends the tick: the value is held just below 1, the view reset
                        // and the item rebound, and no further 222 is queued.
                        fakeProgress = 0.99999f;
                        if (null != uploadProgressView) {
                            uploadProgressView.setProgress(0);
                        }
                        adapter.refreshItem(currentPosition);
                        break;
                    }
                    // Adds 0.1 per tick only while the value is at most 0.8, so it climbs to about
                    // 0.9 and then stays, leaving the view at about 0.1 until a result arrives.
                    if (fakeProgress <= 0.8f){
                        fakeProgress = fakeProgress + 0.1f;
                    }
                    if (null != uploadProgressView) {
                        uploadProgressView.setProgress(1-fakeProgress);
                    }
                    // Queues the next tick one second later; the chain stops only by
                    // removeMessages(222) or the branch above.
                    progressHandler.sendEmptyMessageDelayed(222,1000);
                    break;

                case 111:
                    // With no failures the failure line stays hidden; otherwise it shows the count
                    // followed by the notice text, for example 2 failures give "2" plus
                    // notice_failure.
                    if (failureCount == 0) {
                        progressLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        failureText.setVisibility(View.GONE);
                    }else {
                        progressLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        failureText.setVisibility(View.VISIBLE);
                        String failNotice = getResources().getString(R.string.notice_failure);
                        failureText.setText(failureCount + failNotice);
                    }
                    // Switches the adapter back to update mode, the opposite of the
                    // setUpdate(false) made in onCreate.
                    adapter.setUpdate(true);
                    Log.e("BBB","handleMessage: end");
                    break;
            }

            super.handleMessage(msg);
        }
    };
    private int failureCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_progress);
        ButterKnife.bind(this);

        // Pull-to-refresh is off; onRefresh below only clears the spinner if it is ever called.
        swipeRefreshLayout.setEnabled(false);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toobar_upload_progress);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        //初始化RecyclerView 组合数据源
        final ArrayList<PhotoUpImageItem> list = PhotoUploadList.getInstance().getList();//获取数据源
        pendingItems = new ArrayList<>();
        imageBuckets = new ArrayList<>();
        // Keeps only the items not yet marked successful, so a reopened screen previews one that
        // still needs uploading.
        for (PhotoUpImageItem item :
                list) {
            if (!item.isSuccessed()) {
                pendingItems.add(item);
            }
        }

        //终于到开始设置适配器了
        adapter = new UploadingAdapter1(this);
        // Starts the adapter outside update mode; message 111 or a flag-5 broadcast switches it.
        adapter.setUpdate(false);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // With change animations off as well, the frequent refreshItem calls rebind cells in place
        // without a cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        adapter.setAnimationListener(new UploadingAdapter1.AnimationListener() {
            @Override
            public void onViewAttached(View view) {
                // The tag holds the item position. Only the view for currentPosition keeps a
                // reference; it is dropped when that same view comes back for another position,
                // so uploadProgressView may be null, which is why every use checks for null.
                Object tag = view.getTag();
                if (null != tag) {
                    int position = (int) tag;
                    if (position == currentPosition) {
                        uploadProgressView = (ProgressImageView) view.findViewById(R.id.iv_uploading);
                    } else if (view.findViewById(R.id.iv_uploading) == uploadProgressView) {
                        uploadProgressView = null;
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        final GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 5 spans all three columns as a full-width row; every other item takes
                // one cell.
                return adapter.getItemViewType(position)==5?3:1;
            }
        });

        //注册广播更新数据源
        showRemainingCount();
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(uploadReceiver, new IntentFilter("update.from.upload.service"));
        // sendItemClick sends through this manager, so it must be set before any item click.
        broadcastManager = LocalBroadcastManager.getInstance(this);

        //启动服务
        Intent intent = new Intent(this, UploadServiceHttp.class);
        // The receiver is registered above before the service starts, so broadcasts it sends right
        // away are not missed.
        startService(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //初始化顶部栏颜色
        int themeId = PreferUtils.getThemeId(VLCApplication.getContext());
        // Theme ids -1 and 0 both fall back to the default colour. Any other id indexes
        // actionBarBackgrounds and statusBarColors directly and must be within their bounds.
        if (themeId != -1 && themeId != 0) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(Util.actionBarBackgrounds[themeId]));
            Util.setStatusBarColor(this, Util.statusBarColors[themeId]);
        } else {
            // Default look: the skin_bg_main colour for the bar and the first status bar colour.
            int color= getResources().getColor(R.color.skin_bg_main);
            ColorDrawable colorDrawable=new ColorDrawable(color);
            actionBar.setBackgroundDrawable(colorDrawable);
            Util.setStatusBarColor(this, Util.statusBarColors[0]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is removed only here, so broadcasts keep updating the views while the
        // activity is stopped. Without it no result stops the progress tick, so that goes too.
        if (uploadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
        }
        // Stops any pending tick so the handler does not touch views of a destroyed activity.
        progressHandler.removeMessages(222);

    }

    private PhotoUpImageItem findItemByPath(String path) {
        // A null or empty path matches nothing, so the receiver keeps the previous
        // currentPosition.
        if (null == path || path.equals("")) {
            return null;
        }
        PhotoUpImageItem resultItem = null;
        final ArrayList<PhotoUpImageItem> dataItems = adapter.getItems();
        if (null != dataItems && !dataItems.isEmpty()) {
            // The loop does not stop at a match, so with duplicate paths the last matching item
            // wins.
            for (PhotoUpImageItem item :
                    dataItems) {
                String itemPath = item.getImagePath();
                if (itemPath != null && itemPath.equals(path)) {
                    resultItem = item;
                }
            }
        }
        return resultItem;
    }

    private int indexOfItem(PhotoUpImageItem resultItem) {
        // Gives -1 when the item is not in the adapter list, which the receiver treats as no
        // position change.
        return adapter.getItems().indexOf(resultItem);
    }

    public void sendItemClick(PhotoUpImageItem item) {
        // When tracking is off the loading layout covers the content until message 111 brings it
        // back.
        if (!VLCApplication.isTrackingEnabled) {
            progressLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
        // Asks the service, through the same local broadcast manager, to act on the clicked item's
        // path.
        Intent statusIntent = new Intent("photo.get.from.adapter.item.click");
        statusIntent.putExtra("path", item.getImagePath());
        broadcastManager.sendBroadcast(statusIntent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The preview shows the first pending item and is loaded again on every resume, with a
        // placeholder until Glide finishes.
        PhotoUpImageItem item = pendingItems.get(0);
        Glide.with(VLCApplication.getContext())
                .load(item.getImagePath())
                .placeholder(R.drawable.iv_moren).centerCrop().into(previewImage);
    }

    private void showRemainingCount() {
        final String notice = getResources().getString(R.string.notice_upload_left);
        final String noticeRight = getResources().getString(R.string.notice_upload_right);
        // Shows how many are left, for example a total of 10 with 3 done gives the notice text, 7,
        // then the right-hand text.
        uploadNoticeView.setText(notice + (totalCount - currentCount) + noticeRight);
    }

    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Flag 0 reports progress, 1 and 3 report a result, 4 says items were added, 5 changes
            // mode; 2 and any other value are ignored.
            final int flag = intent.getIntExtra("flag", -1);
            Log.e("AAA", "onReceive: flag------------------->" + flag);
            if (flag == 0) {
                // Missing extras default to 0, so a bare flag-0 broadcast makes current equal
                // total and ends the run with message 111.
                totalCount = intent.getIntExtra("sum", 0);
                currentCount = intent.getIntExtra("mCurrent", 0);
                failureCount = intent.getIntExtra("failure", 0);
                String path = intent.getStringExtra("path");
                //以上接收广播数据
                //查询本次点击路径的index
                Log.e("AAA", "onReceive: path--------------------------------->" + path);
                PhotoUpImageItem item = findItemByPath(path);
                int index = indexOfItem(item);
                Log.e("AAA", "onReceive: index--------------------------------->" + index);
                if (-1 != index) {
                    currentPosition = index;
                    // The new current item's view may be attached already; one attached later is
                    // taken by the listener above.
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
                    uploadProgressView = holder == null ? null : (ProgressImageView) holder.itemView.findViewById(R.id.iv_uploading);
                }
                showRemainingCount();
                // Marks the current cell as uploading even when the path was not found, in which
                // case the previous position is used.
                adapter.setUploading(currentPosition,true);
                // The tick starts only while items remain; when current reaches total the end
                // message is sent instead.
                if (currentCount < totalCount) {
                    progressHandler.sendEmptyMessage(222);
                }
                // Scrolling brings the current cell on screen, which attaches its view so the
                // listener can pick up its progress widget.
                recyclerView.scrollToPosition(currentPosition);
                if (currentCount >= totalCount) {
                    progressHandler.sendEmptyMessage(111);
                }
                Log.e("AAAA", "onReceive: 初始化 positionData ----------------->" + currentPosition);
            } else if (flag == 1) {
                //上传一张成功的 要使进度条跳转，及时更新
                final boolean uploadResult = intent.getBooleanExtra("state", false);
                // Success and failure both stop the tick, reset the simulated value and set the
                // view to 0; they differ only in when the item is rebound.
                if (uploadResult) {
                    //上传成功,界面回调
                    Log.e("AAA", "上传结果 本地回掉:成功 positionData ------------>" + currentPosition);
                    adapter.refreshItem(currentPosition);
                    progressHandler.removeMessages(222);
                    fakeProgress = 0f;
                    if (null != uploadProgressView) {
                        uploadProgressView.setProgress(0);
                    }
                }else {
                    progressHandler.removeMessages(222);
                    fakeProgress = 0f;
                    if (null != uploadProgressView) {
                        uploadProgressView.setProgress(0);
                    }
                    adapter.refreshItem(currentPosition);
                }
            }else if (flag == 2) {
                // 不处理
            }else if (flag == 3) {
                final boolean result = intent.getBooleanExtra("state", false);
                final String path = intent.getStringExtra("path");
                // Stops the tick like flag 1 but sets the view to 0.99999 instead of 0 before
                // rebinding the current item.
                progressHandler.removeMessages(222);
                fakeProgress = 0f;
                if (null != uploadProgressView) {
                    uploadProgressView.setProgress(0.99999f);
                }
                adapter.refreshItem(currentPosition);

            }else if (flag == 4) {
                //上传添加上去的数据，更新列表
                final ArrayList<PhotoUpImageItem> allItems = PhotoUploadList.getInstance().getList();
                adapter.setItems(allItems);
                adapter.notifyDataSetChanged();
            }else if (flag == 5) {
                //改变模式
                final boolean isUpdate = intent.getBooleanExtra("isUpdate",false);
                // The service can switch the adapter between modes at any time with this flag.
                adapter.setUpdate(isUpdate);
            }
        }
    };
    private LocalBroadcastManager broadcastManager;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.upload_menu, menu);
        // Adds the upload menu; the action that opens the storage app is handled in
        // onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up button closes the screen; super still runs for every item.
                finish();
                break;
            case R.id.upload_menu_upload:
                openCloudStorage();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openCloudStorage() {
        // Logs the click, then launches the app with that package name; when it has no launch
        // intent a toast is shown.
        Firebase.getInstance(this).logEvent("UploadProgressActivity", "点击事件", "正常流程 进入云存储");
        Context context = this;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.google.android.apps.docs");
        if (intent != null) {
            // The new-task flag makes the other app open in its own task and not on this
            // activity's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, getResources().getString(R.string.dialog_google_drive), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly and never goes through the superclass handling.
        finish();
    }

    @Override
    public void onRefresh() {
        // Clears any refresh spinner at once, since pulling does no reload here.
        swipeRefreshLayout.setRefreshing(false);
    }
}
