package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.base.BaseActivity;

/**
 * Shows one GIF full screen; its address is read from the "url" extra of the launching intent.
 */
public class GifItemActivity extends BaseActivity {

    @BindView(R.id.id_id_iv_gif_item)
    ImageView gifView;

    @BindView(R.id.id_id_pb_progress)
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_item);
        // Binding has to come after setContentView, because the bound views are looked up in the
        // layout it inflates.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("url");

            // Glide is given this activity, so the request is cancelled when the activity is
            // destroyed. With no disk cache, each open downloads the GIF again.
            Glide.with(this)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop().error(R.drawable.iv_moren_gif).placeholder(R.drawable.iv_moren_gif).crossFade()
                    .into(new GlideDrawableImageViewTarget(gifView){
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                            // The spinner is hidden when the GIF is ready or, below, when the
                            // load fails and the error image shows.
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            progressBar.setVisibility(View.GONE);
                        }
                    });


        }
    }
}
