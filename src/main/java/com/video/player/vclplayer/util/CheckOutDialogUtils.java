/*
 * Builds and shows popups used outside the main screen. showOutDialog picks one of three messages:
 * an unlocked new video, or at random one of two low-space photo messages. showFunnyVideoDialog
 * shows an image and a title. Confirming either popup hands MainActivity, LoadingActivity and
 * matching extras to CheckAdCountDoUtils.startActivity. Dismissing either popup finishes the
 * hosting activity one second later through the handler. Each style and click is logged to
 * AnalysisUtils, and dismissDialogs closes whichever popups are still held.
 */
package com.video.player.vclplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.LoadingActivity;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.gui.dialogs.GuideOutDialog;
import com.video.player.vclplayer.gui.dialogs.GuideOutFunnyVideoDialog;

import java.util.Random;

/**
 * 安全设置、外部弹窗显示使用
 */

public class CheckOutDialogUtils {
    private Context context;
    private Random random;
    private FragmentManager fragmentManager;
    private Handler handler;
    private GuideOutDialog guideOutDialog;
    private GuideOutFunnyVideoDialog guideOutFunnyVideoDialog;

    /**
     * A null Random is replaced with a new one, so the random field is never null after
     * construction.
     */
    public CheckOutDialogUtils(Context context, FragmentManager fragmentManager, Handler handler, Random random) {
        if(random==null){
            this.random = new Random();
        }else {
            this.random = random;
        }
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.handler = handler;
    }

    /**
     * 显示外部弹窗
     */
    public void showOutDialog(boolean isNewVideo) {
        // clickAction picks the confirm behaviour: 0 opens similar photos, 1 compression, 2 locked
        // videos. It starts at 0, so the similar-photo case relies on that default without
        // assigning it.
        int clickAction = 0;
        // Returns without showing anything when the context or the fragment manager is missing.
        if (random == null || context == null || fragmentManager == null) return;

        int imageId = 0;
        String description = null;
        String btnText = null;

        if (isNewVideo) {
            clickAction = 2;
            description = context.getString(R.string.it_is_not_safe_that_you_did_not_lock_your_new_video);
            btnText = context.getString(R.string.to_set);
            imageId = R.drawable.icon_out_dialog_newvideo;

            //记录新视频加密弹窗样式
			AnalysisUtils.logEvent("外部弹窗", "弹窗样式1", "新视频没加密弹窗");
        } else {
            // nextInt(2) gives 0 or 1; for example 1 picks the compression text and icon with
            // action 1, while 0 picks the similar-photo text and icon and keeps action 0.
            int selectIndex = random.nextInt(2);

            switch (selectIndex) {
                case 1:
                    clickAction = 1;
                    description = context.getString(R.string.space_is_not_enough_there_are_too_many_big_photos);
                    btnText = context.getString(R.string.to_clean);
                    imageId = R.drawable.icon_out_dialog_compression;
                    //记录压缩图片弹窗样式
					AnalysisUtils.logEvent("外部弹窗", "弹窗样式1", "压缩图片弹窗");
                    break;
                case 0:
                    description = context.getString(R.string.space_is_not_enough_you_have_too_many_alike_photots);
                    btnText = context.getString(R.string.to_clean);
                    imageId = R.drawable.icon_out_dialog_similar;
                    //记录删除相似图片弹窗样式
					AnalysisUtils.logEvent("外部弹窗", "弹窗样式1", "删除相似图片弹窗");
                    break;
                default:
                    clickAction = -1;
                    break;
            }
        }

        // Copied into a final local because clickAction is reassigned above and the anonymous
        // listener can only capture a value that no longer changes.
        final int finalClickAction = clickAction;
        guideOutDialog = GuideOutDialog.show(fragmentManager, new GuideOutDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                // Actions 0 and 1 both open pager item 1 and differ only in the logged event; 2
                // opens the locked-videos page.
                switch (finalClickAction) {
                    case 0:
                        jumpToPagerItem(1);
                        //记录删除相似图片弹窗点击事件
						AnalysisUtils.logEvent("外部弹窗", "点击跳转删除相似界面");
                        break;
                    case 1:
                        jumpToPagerItem(1);
                        //记录压缩图片弹窗点击事件
						AnalysisUtils.logEvent("外部弹窗", "点击跳转图片压缩界面");
                        break;
                    case 2:
                        openLockedVideos();
                        //记录新视频加密弹窗点击事件
						AnalysisUtils.logEvent("外部弹窗", "点击视频加密界面");
                        break;
                }

            }

            @Override
            public void onDismissed() {
                // 销毁时 延时 1s 关闭界面
                finishActivityDelayed();
            }

            @Override
            public void onBack() {

            }
        }, imageId, description, btnText);

        //记录弹窗样式
		AnalysisUtils.logEvent("外部弹窗", "弹窗样式1");

    }

    /**
     * Shows the image at imgUrl with the given title. The secondary action opens pager item 2, and
     * dismissal finishes the activity after one second, the same as the outer popup.
     */
    public void showFunnyVideoDialog(String imgUrl,String title) {
        guideOutFunnyVideoDialog = GuideOutFunnyVideoDialog.show(fragmentManager, new GuideOutFunnyVideoDialog.OnClickListener() {
            @Override
            public void onPrimary() {
            }

            @Override
            public void onSecondary() {
                jumpToPagerItem(2);
                //记录热门视频弹窗点击
				AnalysisUtils.logEvent("外部弹窗", "点击跳转热门视频界面");
            }

            @Override
            public void onDismissed() {
                // 销毁时 延时 1s 关闭界面
                finishActivityDelayed();
            }

            @Override
            public void onBack() {

            }
        },imgUrl,title);
        //记录热门视频弹窗
		AnalysisUtils.logEvent("外部弹窗", "弹窗样式1","热门视频弹窗");
		//记录弹窗样式
		AnalysisUtils.logEvent("外部弹窗", "弹窗样式1");
    }


    /**
     * 跳转到 ViewPager 指定项
     */
    private void jumpToPagerItem(final int pagerItem) {
        // The same currentPagerItem extra goes into both intents, so whichever activity
        // CheckAdCountDoUtils starts receives the page index; pagerItem is final so the listener
        // can capture it.
        CheckAdCountDoUtils.startActivity(context, MainActivity.class, LoadingActivity.class, new CheckAdCountDoUtils.OnPutExtraListener() {
            @Override
            public void putExtraForMain(Intent intent) {
                intent.putExtra("currentPagerItem", pagerItem);
            }

            @Override
            public void putExtraForLoading(Intent intent) {
                intent.putExtra("currentPagerItem", pagerItem);
            }
        });
    }

    /**
     * 跳转到加密文件页面
     */
    private void openLockedVideos() {
        // Puts toPage=lockedVideos on both possible target intents.
        CheckAdCountDoUtils.startActivity(context, MainActivity.class, LoadingActivity.class, new CheckAdCountDoUtils.OnPutExtraListener() {
            @Override
            public void putExtraForMain(Intent intent) {
                intent.putExtra("toPage", "lockedVideos");
            }

            @Override
            public void putExtraForLoading(Intent intent) {
                intent.putExtra("toPage", "lockedVideos");
            }
        });
    }

    /**
     * 销毁时 延时 1s 关闭界面
     */
    private void finishActivityDelayed() {
        // Without a handler nothing is scheduled. When the delay ends, the runnable finishes the
        // activity only if the stored context is an Activity; otherwise it does nothing.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }, 1000L);
        }
    }

    /**
     * 销毁弹窗
     */
    public void dismissDialogs() {
        // References are cleared after dismissing so a repeated call does nothing.
        if (guideOutDialog != null) {
            guideOutDialog.dismiss();
            guideOutDialog = null;
        }
        if (guideOutFunnyVideoDialog != null) {
            guideOutFunnyVideoDialog.dismiss();
            guideOutFunnyVideoDialog = null;
        }
    }
}
