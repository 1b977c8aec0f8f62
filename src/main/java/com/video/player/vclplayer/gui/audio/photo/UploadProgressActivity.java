/*
 * Shows the activity_upload_progress layout. onCreate runs the BaseActivity setup and then sets
 * that layout as content, with no views bound and no data loaded.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.widget.SwipeRefreshLayout1;

import java.util.ArrayList;

public class UploadProgressActivity extends BaseActivity {

    ProgressBar progressBar;
    ImageView imageView;
    TextView infoText;
    LinearLayout topLayout;
    LinearLayout bottomLayout;
    TextView statusText;
    RecyclerView recyclerView;
    SwipeRefreshLayout1 refreshLayout;
    
    /**
     * The counters and percent start at zero, and photolist starts as an empty list rather than
     * null.
     */
    private int uploadedCount = 0;
    private int totalCount = 0;
    private float progressPercent = 0;
    private ArrayList<PhotoUpImageItem> photolist = new ArrayList<>();
    /**
     * hasNetWork and showDialog start true, and isUploaded starts false.
     */
    private boolean hasNetWork = true;
    private boolean isUploaded = false;
    private boolean showDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_progress);

    }
}
