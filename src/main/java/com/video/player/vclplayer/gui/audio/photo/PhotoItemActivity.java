/*
 * Opens a ViewPager over a copy of PhotoList's items, starting at the page whose path matches the
 * photo passed in the intent. Each page is a plain ImageView that Glide fills from the file path.
 * The pager adapter adds each view when its page is created and removes it when the page is
 * destroyed.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the photo passed as extra "item", and lets the user swipe through the list that the
 * photo adapters put into PhotoList before starting it.
 */
public class PhotoItemActivity extends AppCompatActivity {

    private ArrayList<PhotoUpImageItem> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_item);
        PhotoUpImageItem item = (PhotoUpImageItem) getIntent().getSerializableExtra("item");
        // A copy is taken, so later changes to PhotoList leave the pager's count unchanged while
        // it is shown.
        photos = new ArrayList<PhotoUpImageItem>(PhotoList.getInstance().getPhotoItems());
        // If no path matches, the pager opens at page 0; if several match, the last match wins.
        // The extra must be present and every listed path non-null, since equals is called on
        // them.
        int current = 0;
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getImagePath().equals(item.getImagePath())) {
                current = i;
            }
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.photo_item_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its view itself, so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Glide shows iv_moren until the file loads, then scales the picture to fit inside
                // the view.
                ImageView imageView = new ImageView(container.getContext());
                Glide.with(PhotoItemActivity.this).load(new File(photos.get(position).getImagePath()))
                        .placeholder(R.drawable.iv_moren).fitCenter().into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view when the page is destroyed keeps only the pages that the pager
                // holds around the current one.
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(current);
    }
}
