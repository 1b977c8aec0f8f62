package com.video.player.vclplayer.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.audio.funnyvideos2.FunnyVideoActivity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.VideoRssFeedEntity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.YouTubeAPIResultItem;
import com.video.player.vclplayer.util.SharedPreferencesUtils;

import java.util.Calendar;

/**
 * The remind popup: a video's picture ("image") and title ("entity": a feed's YouTubeAPIResultItem
 * or a cloud message's VideoRssFeedEntity); a tap on the picture opens the video in the watch
 * screen, Close ends the popup. Shown by BackService ("where" 1), it records the day for
 * the current remind window, so that window shows no second popup.
 */
public class RemindActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        Intent intent = getIntent();
        Bitmap image = intent.getParcelableExtra("image");
        final Object entity = intent.getSerializableExtra("entity");
        ImageView imageView = (ImageView) findViewById(R.id.remind_image);
        if (image != null) {
            imageView.setImageBitmap(image);
        }
        final YouTubeAPIResultItem video;
        if (entity instanceof VideoRssFeedEntity) {
            // A cloud message's video: its id is the text after the last "=" of the watch address.
            VideoRssFeedEntity feed = (VideoRssFeedEntity) entity;
            video = new YouTubeAPIResultItem(feed.videoUrl.substring(feed.videoUrl.lastIndexOf("=") + 1),
                    feed.title, feed.message, feed.imageUrl);
        } else {
            video = (YouTubeAPIResultItem) entity;
        }
        if (video != null) {
            ((TextView) findViewById(R.id.remind_title)).setText(video.title);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Firebase.getInstance(RemindActivity.this).logEvent("弹窗", "点击");
                    startActivity(new Intent(RemindActivity.this, FunnyVideoActivity.class).putExtra("entity", video));
                    finish();
                }
            });
        }
        findViewById(R.id.remind_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (intent.getIntExtra("where", 0) == 1) {
            recordShown();
        }
    }

    private void recordShown() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 9 && hour < 12) {
            SharedPreferencesUtils.recordRemindShowTime(this);
        } else if (hour == 12) {
            SharedPreferencesUtils.recordSecondShowTime(this);
        } else if (hour >= 21) {
            SharedPreferencesUtils.recordThirdShowTime(this);
        } else if (hour == 0) {
            SharedPreferencesUtils.recordFourShowTime(this);
        }
    }
}
