package com.danikula.videocache;

/**
 * Stand-in for the danikula videocache listener type. The stand-in proxy does not cache, so it
 * never reports progress and the type has no methods.
 */
public interface CacheListener {
}
