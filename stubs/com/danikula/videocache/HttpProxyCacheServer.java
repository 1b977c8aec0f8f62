package com.danikula.videocache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the danikula videocache proxy server (shrunk names as the app calls them). It caches
 * nothing: the address it hands back is the original one, which the media player streams
 * directly.
 */
public class HttpProxyCacheServer {
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();

    /**
     * Gives the address to play for url (getProxyUrl).
     */
    public String a(String url) {
        return url;
    }

    /**
     * Registers a listener for url (registerCacheListener).
     */
    public void a(CacheListener listener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(url, list);
        }
        list.add(listener);
    }
}
