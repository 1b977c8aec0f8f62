package com.video.player.vclplayer.interfaces;

/**
 * A fragment that reloads its content when external storage is mounted or unmounted.
 */
public interface IRefreshable {
    void refresh();
}
