package com.video.player.vclplayer.gui.audio.search;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The hot words that HotSearchActivity offers before anything is typed, read from the
 * hot_words string array.
 */
public class SearchWordsList {

    private static SearchWordsList instance;

    public static SearchWordsList getInstance() {
        if (instance == null) {
            instance = new SearchWordsList();
        }
        return instance;
    }

    public ArrayList<String> getHotWords() {
        String[] words = VLCApplication.getContext().getResources().getStringArray(R.array.hot_words);
        return new ArrayList<>(Arrays.asList(words));
    }
}
