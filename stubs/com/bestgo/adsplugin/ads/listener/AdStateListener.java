package com.bestgo.adsplugin.ads.listener;

import com.bestgo.adsplugin.ads.AdType;

/**
 * Stand-in for the bestgo ads plugin's "ad shown" callback (see AdAppHelper).
 */
public interface AdStateListener {
    void a(AdType adType, int position, String pkgName);
}
