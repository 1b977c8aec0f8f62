/*
 * Offers a rewarded video ad in exchange for an ad-free period. That period starts at the stored
 * reward time and lasts getNoAdTime hours. While inside it, the screen hides the watch option and
 * shows the remaining hours and minutes. A rewarded callback stores the current time, which
 * restarts the period, and switches the screen through showAdFreeState. The toolbar's navigation
 * button finishes the activity with result code 7.
 */
package com.video.player.vclplayer.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bestgo.adsplugin.ads.listener.RewardedListener;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.StatusColorUtils;
import com.video.player.vclplayer.util.ad.CustomCtrlControl;

public class GotoVideoAdsActivity extends BaseActivity {

    /**
     * Package-private so the generated injector can assign them; they are null until
     * ButterKnife.inject runs.
     */
    ImageView removeAd1Icon;
    ImageView removeAd2Icon;
    TextView removeVideosText;
    Toolbar toolbar;
    TextView adDisplayText;
    TextView watchVideosText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gotoads);
        // Must follow setContentView so the ids resolve, and must precede any use of the fields,
        // starting with the toolbar on the next line.
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(7);
                finish();
            }
        });
        StatusColorUtils.setStatusBarColor(this);
        //初始化UI文字显示状态
        removeVideosText.setText(String.format(getResources().getString(R.string.watch_videos_to_remove), CustomCtrlControl.getNoAdTime(this) + ""));
        // The long literal keeps the product in long arithmetic. With getNoAdTime 2 the window is
        // 7,200,000 ms. A reward 5,400,000 ms ago is inside it, leaving 1,800,000 ms, which shows
        // as "0h30m".
        if ((System.currentTimeMillis() - SharedPreferencesUtils.getAdVideoTime(this)) < CustomCtrlControl.getNoAdTime(this)*3600000L){
            long leftTime = SharedPreferencesUtils.getAdVideoTime(this) + CustomCtrlControl.getNoAdTime(this) * 3600000L - System.currentTimeMillis();
            int h = (int)(leftTime/3600000L);  //剩余小时
            int m = (int)((leftTime%3600000L)/1000/60);  //剩余分钟
            removeAd1Icon.setVisibility(View.GONE);
            watchVideosText.setVisibility(View.GONE);
            removeVideosText.setVisibility(View.GONE);
            removeAd2Icon.setVisibility(View.VISIBLE);
            adDisplayText.setVisibility(View.VISIBLE);
            adDisplayText.setText(String.format(getResources().getString(R.string.ads_not_display), h+"h"+m+"m"));
        }
        // On reward, the current time becomes the new start of the ad-free window before the
        // screen is switched.
        AdAppHelper.getInstance(getApplicationContext()).setRewardedListener(new RewardedListener() {
            @Override
            public void onRewarded() {
                SharedPreferencesUtils.setAdVideoTime(GotoVideoAdsActivity.this, System.currentTimeMillis());
                showAdFreeState();
            }
        });
        //看广告点击事件
        watchVideosText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //准备
                if (!AdAppHelper.getInstance(GotoVideoAdsActivity.this.getApplicationContext()).isRewardedVideoLoaded()){
                    AdAppHelper.getInstance(GotoVideoAdsActivity.this.getApplicationContext()).loadRewardedVideo();
                    Toast.makeText(GotoVideoAdsActivity.this,getResources().getString(R.string.ads_load_failed),Toast.LENGTH_SHORT).show();
                }
                //展示
                AdAppHelper.getInstance(GotoVideoAdsActivity.this.getApplicationContext()).showRewardedVideo();
            }
        });
        //Firebase事件
        Firebase.getInstance(getApplicationContext()).logEvent("是否去看广告Activity", "进入");
    }

    /**
     * Repeats the remaining-time calculation from onCreate without testing whether the window is
     * still open. Right after a reward with a 2-hour window, it shows "1h59m", or "2h0m" if no
     * millisecond has passed.
     */
    public void showAdFreeState() {
            long leftTime = SharedPreferencesUtils.getAdVideoTime(this) + CustomCtrlControl.getNoAdTime(this) * 3600000L - System.currentTimeMillis();
            int h = (int)(leftTime/3600000L);  //剩余小时
            int m = (int)((leftTime%3600000L)/1000/60);  //剩余分钟
            removeAd1Icon.setVisibility(View.GONE);
            watchVideosText.setVisibility(View.GONE);
            removeVideosText.setVisibility(View.GONE);
            removeAd2Icon.setVisibility(View.VISIBLE);
            adDisplayText.setVisibility(View.VISIBLE);
            adDisplayText.setText(String.format(getResources().getString(R.string.ads_not_display), h+"h"+m+"m"));
    }
}
