package com.bestgo.adsplugin.ads.listener;

/**
 * Stand-in for the bestgo ads plugin's rewarded-video callback (see AdAppHelper).
 */
public interface RewardedListener {
    void onRewarded();
}
