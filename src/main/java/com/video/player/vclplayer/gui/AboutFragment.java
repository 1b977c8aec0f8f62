/*
 * Builds the About screen as a two-page pager. The first page shows a link and the build revision
 * with its build time. The second page is a WebView that renders the licence asset with that same
 * revision filled in. Tapping the logo spins it once. The fragment sets the host's action bar
 * title, so the host must be an AppCompatActivity that has a support action bar.
 */
package com.video.player.vclplayer.gui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.util.Util;

import java.util.Arrays;
import java.util.List;

public class AboutFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("VideoPlayer 1.0.1");
        View v = inflater.inflate(R.layout.about, container, false);

        View main = v.findViewById(R.id.about_main);
        WebView web = (WebView) v.findViewById(R.id.webview);
        String commitID = getString(R.string.build_revision);
        // The licence HTML is read from assets with an empty fallback. Its !COMMITID! placeholder
        // is replaced with the same revision string the first page shows.
        String licence = Util.readAsset("licence.htm", "");
        licence = licence.replace("!COMMITID!", commitID);
        web.loadData(licence, "text/html", "UTF8");

        final TextView textView = (TextView) v.findViewById(R.id.main_link);
        textView.setText(Html.fromHtml(getString(R.string.about_link)));

        String time = getString(R.string.build_time);
        final TextView revision = (TextView) v.findViewById(R.id.main_revision);
        // Example: a revision label "Revision", commit abc and time t give the text "Revision abc
        // (t)".
        String revisionText = getResources().getString(R.string.revision)
                + " " + commitID + " (" + time + ")";
        revision.setText(revisionText);

        final ImageView logoView = (ImageView) v.findViewById(R.id.logo);

        logoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap builds a fresh set, so tapping during a spin restarts it from 0
                // degrees. The pivot at 0.5/0.5 relative to the view turns the logo about its
                // centre for 800 ms, slowing toward the end.
                AnimationSet animationSet = new AnimationSet(true);
                RotateAnimation revealAnimation = new RotateAnimation(0.0f, 360.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                revealAnimation.setDuration(800);
                revealAnimation.setInterpolator(new DecelerateInterpolator());
                animationSet.addAnimation(revealAnimation);

                logoView.startAnimation(animationSet);
            }
        });

        // This list order fixes the tab order: index 0 is the About page and index 1 is the
        // licence WebView, matching the titles array.
        final List<View> pageViews = Arrays.asList(main, web);
        String[] titles = new String[]{getString(R.string.about), getString(R.string.licence)};

        viewPager = (ViewPager) v.findViewById(R.id.pager);
        // With only two pages, a limit of 1 keeps the neighbouring page retained while the other
        // is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new AudioPagerAdapter(pageViews, titles));

        tabLayout = (TabLayout) v.findViewById(R.id.sliding_tabs);
        // setupWithViewPager takes its tab labels from the pager's adapter, so it runs after the
        // adapter is set.
        tabLayout.setupWithViewPager(viewPager);

        return v;
    }
}
