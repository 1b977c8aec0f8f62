package com.bestgo.adsplugin.ads;

/**
 * Stand-in for the bestgo ads plugin's ad kinds (see AdAppHelper).
 */
public enum AdType {
    FULL_SCREEN, NATIVE, REWARDED
}
