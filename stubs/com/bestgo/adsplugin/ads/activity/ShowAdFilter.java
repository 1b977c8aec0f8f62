package com.bestgo.adsplugin.ads.activity;

/**
 * Stand-in for the bestgo ads plugin's per-screen filter: c_() true keeps ads off that screen.
 */
public interface ShowAdFilter {
    boolean c_();
}
