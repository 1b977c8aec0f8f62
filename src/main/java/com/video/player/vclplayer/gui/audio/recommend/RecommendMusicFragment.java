/*
 * Shows one tappable promotion view for a music player app. A tap logs an analytics event, then
 * either launches that app if its package is found on the device or opens the app's store listing
 * through an ACTION_VIEW intent.
 */
package com.video.player.vclplayer.gui.audio.recommend;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;

public class RecommendMusicFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_music, container, false);
        // The click listener is set on the inflated root view, so a tap anywhere on that view
        // triggers it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(VLCApplication.getContext()).logEvent("音乐推荐广告", "点击事件", "music");

                String musicAppPackageName = "com.magic.musicplayer";
                //是否安装我们的音乐播放器
                boolean installed = isPackageInstalled(musicAppPackageName);
                if (installed) {
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(musicAppPackageName);
                    RecommendMusicFragment.this.startActivity(intent);

                } else {
                    // The store URL is built from the same package name as the installed check, so
                    // changing musicAppPackageName changes both branches.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + musicAppPackageName));
                    RecommendMusicFragment.this.startActivity(intent);
                }

            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Reports whether the package is installed by asking PackageManager for its info:
     * NameNotFoundException means it is absent and maps to false. This needs the fragment to be
     * attached, because it reads the PackageManager through getActivity().
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
