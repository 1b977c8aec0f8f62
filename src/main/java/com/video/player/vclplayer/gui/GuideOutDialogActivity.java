/*
 * Hosts an out-of-app dialog drawn through CheckOutDialogUtils, and records the show time in
 * AppSetting on creation. With extra_name_new_video set, it shows the new-video dialog. Otherwise
 * it draws one of three choices: two show the generic dialog, and the third loads a funny-video
 * feed and shows a random item's thumbnail and title. A missing network, an empty feed or a null
 * item falls back to another draw that excludes the feed. onDestroy dismisses the dialogs and
 * nulls handler, utility and random, and the later callbacks test these for null.
 */
package com.video.player.vclplayer.gui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.app.AppSetting;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.GrabVideoRssFeedHelper4;
import com.video.player.vclplayer.gui.audio.funnyvideos2.YouTubeAPIResultItem;
import com.video.player.vclplayer.util.AnalysisUtils;
import com.video.player.vclplayer.util.CheckOutDialogUtils;
import com.video.player.vclplayer.util.NetUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * 外部弹窗Activity
 */
public class GuideOutDialogActivity extends BaseActivity {
    private Handler handler = new Handler();
    private CheckOutDialogUtils checkOutDialogUtils;
    /**
     * Kept so the asynchronous feed callback can check whether this activity has finished or been
     * destroyed.
     */
    private GuideOutDialogActivity self;
    private Random random = new Random();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guideoutdialog);
        self = this;
        AppSetting.setLastShowOutDialogTime(System.currentTimeMillis());
        boolean isNewVideo = getIntent().getBooleanExtra("extra_name_new_video",false);
        checkOutDialogUtils = new CheckOutDialogUtils(GuideOutDialogActivity.this,
                getSupportFragmentManager(),handler,random);

        if (isNewVideo){
            //新视频提醒的弹窗
            checkOutDialogUtils.showOutDialog(isNewVideo);
        }else {
            showRandomDialog(-1);
        }
        AnalysisUtils.logEvent("自定义活跃","显示外部弹窗操作界面");
    }

    @Override
    protected void onDestroy() {
        if (checkOutDialogUtils != null){
            checkOutDialogUtils.dismissDialogs();
            checkOutDialogUtils = null;
        }

        if (handler != null) {
            // Passing null removes every pending callback and message on this handler, so none run
            // after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (random != null) {
            random = null;
        }
        super.onDestroy();
    }

    /**
     * Draws 0 to 2, redrawing while the result equals except; -1 excludes nothing. Fallbacks pass
     * 2, which always leads to the generic dialog, so the recursion stops after one level. For
     * example, with except 2, a draw of 2 is redrawn and a 1 shows showOutDialog(false).
     */
    private void showRandomDialog(int except) {
        if (random == null || checkOutDialogUtils == null) {
            return;
        }
        int index = random.nextInt(3);
        while (index == except) {
            index = random.nextInt(3);
        }
        switch (index) {
            case 0:
            case 1:
                checkOutDialogUtils.showOutDialog(false);
                break;
            case 2:
                if (NetUtils.isNetworkAvailable(this)){
                    loadFunnyVideoDialog();
                }else {
                    showRandomDialog(2);
                }
                break;
        }
    }

    //加载完google FUNNY VIDEOS列表后随机展示一个
    private void loadFunnyVideoDialog() {
        GrabVideoRssFeedHelper4.getInstance().loadFeed(new GrabVideoRssFeedHelper4.GrabVideoRssFeedResultCallback() {
            @Override
            public void onLoaded(ArrayList<YouTubeAPIResultItem> feedItems) {
                // The feed can arrive after the activity has gone. isDestroyed exists only from
                // API 17, hence the version check.
                if (self == null || self.isFinishing() || (Build.VERSION.SDK_INT >= 17 && self.isDestroyed())) {
                    return;
                }
                if (feedItems == null || feedItems.size() <= 0) {
                    return;
                }
                // random is nulled in onDestroy, so it is recreated here if needed before choosing
                // an index.
                if (random == null) {
                    random = new Random();
                }
                int index = random.nextInt(feedItems.size());
                YouTubeAPIResultItem feedItem = feedItems.get(index);
                // Falls back to a non-feed dialog; showRandomDialog itself returns at once if the
                // utility is already gone.
                if (feedItem == null || checkOutDialogUtils == null) {
                    showRandomDialog(2);
                    return;
                }
                checkOutDialogUtils.showFunnyVideoDialog(feedItem.thumbnail, feedItem.title);
            }

            @Override
            public void onEmpty() {
                // Only isFinishing is checked here, unlike onLoaded.
                if (!isFinishing()) {
                    showRandomDialog(2);
                }
            }
        }, 10);
    }
}
