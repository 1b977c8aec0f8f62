/*
 * Test screen that requests one fixed playlist through ListToVideo when it is created. It logs
 * each returned video's id, title and default thumbnail, or a failure line if the playlist does
 * not load.
 */
package com.video.player.vclplayer.gui.audio.search;

import android.os.Bundle;
import android.util.Log;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.base.BaseActivity;

import java.util.List;

public class DemoActivity extends BaseActivity implements ListToVideo.DemoCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        // Passes this activity as the DemoCallback, so the reply arrives in onSuccess or onFailure
        // below.
        ListToVideo.getInstance().fetch(DemoActivity.this,"PLiCvVJzBupKkOf3vvsJAqP_LYFAB-PgQ1");
    }

    /**
     * Empty, and called by nothing: BaseActivity's own registerHomeWatcher is private.
     */
    public void registerHomeWatcher() {

    }

    @Override
    public void onSuccess(ListResponse response) {
        List<ListResponse.ItemsBean> list = response.getItems();
        // A null item list logs nothing at all, not even the size line.
        if (list != null) {
            Log.e("AAA", "onSuccess: size video: " + list.size());
            for (ListResponse.ItemsBean bean : list) {
                //视频ID
                String videoId = bean.getId().getVideoId();
                //视频标题
                String title =bean.getSnippet().getTitle();
                //视频图片地址
                ListResponse.ItemsBean.SnippetBean.ThumbnailsBean thumbnailsBean = bean.getSnippet().getThumbnails();
                // Items without a thumbnails object are skipped entirely; they are not logged
                // without the thumbnail.
                if(thumbnailsBean!=null){
                    Log.e("AAA", "onSuccess:  videoId :  "+videoId+"  title :"+title
                    +"   thumbnails : "+thumbnailsBean.getDefaultThumbnail());
                }
            }
        }
    }

    @Override
    public void onFailure() {
        Log.e("AAA", "onFailure: playlist not loaded");
    }
}
