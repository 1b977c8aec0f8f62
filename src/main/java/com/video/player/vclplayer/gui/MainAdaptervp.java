/*
 * Serves three fixed fragments to a ViewPager through FragmentPagerAdapter. The list is built once
 * in the constructor, and getItem and getCount read it directly. Tab titles are resolved from
 * VLCApplication's context when the fields initialise, so that context must be available before
 * the adapter is built.
 */
package com.video.player.vclplayer.gui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.gui.audio.funnyvideos2.FunnyVideosFragment7;
import com.video.player.vclplayer.gui.audio.photo.PhotoFragment;
import com.video.player.vclplayer.gui.audio.video.VideoGridFragment1;

import java.util.ArrayList;

/**
 * Page 0 is the video grid, page 1 the photos and page 2 funny videos. getPageTitle reads
 * fullTabTitles, whose order must match fragments.
 */
public class MainAdaptervp extends FragmentPagerAdapter {

    /**
     * Field initialisers run before the constructor body, so the resource lookups happen at
     * construction.
     */
    private String[] shortTabTitles = {VLCApplication.getContext().getResources().getString(R.string.title_video_string),
                                        VLCApplication.getContext().getResources().getString(R.string.title_hot_string)};
    private String[] fullTabTitles = {VLCApplication.getContext().getResources().getString(R.string.title_video_string),
                                        VLCApplication.getContext().getResources().getString(R.string.title_photo_string),
                                         VLCApplication.getContext().getResources().getString(R.string.title_hot_string)};
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * Each fragment is created once here, and the same instance is returned for its position every
     * time getItem is called.
     */
    private ArrayList<Fragment> fragments;

    public MainAdaptervp(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<Fragment>();
        fragments.add(new VideoGridFragment1());
        fragments.add(new PhotoFragment());
        fragments.add(new FunnyVideosFragment7());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions run 0 to 2, matching getCount and the three entries of fullTabTitles.
        return fullTabTitles[position];
    }
}
