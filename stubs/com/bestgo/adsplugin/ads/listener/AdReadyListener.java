package com.bestgo.adsplugin.ads.listener;

/**
 * Stand-in for the bestgo ads plugin's load callbacks (see AdAppHelper): a(int) full-screen ad
 * loaded, b(int) native ad loaded in a slot, a() rewarded video loaded, c(int) full-screen ad closed.
 */
public interface AdReadyListener {
    void a(int position);

    void b(int index);

    void a();

    void c(int position);
}
