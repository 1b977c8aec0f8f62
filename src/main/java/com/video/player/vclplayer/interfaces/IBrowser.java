/*
 * Callbacks for a browsing screen: item clicks, refresh requests and closing.
 */
package com.video.player.vclplayer.interfaces;

public interface IBrowser {

    void onItemClicked(String mrl, int flags, int modifiers);

    void onRefresh();
    public void onClose();
}
