package com.video.player.vclplayer.player.listener;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;

/**
 * Player callbacks that only log; subclasses override the ones they act on. The names are the
 * player library's shrunk ones: a onStartPrepared, d onClickStartError, e onClickStop,
 * f onClickStopFullscreen, g onClickResume, h onClickResumeFullscreen, k onAutoComplete,
 * s onPlayError.
 */
public class SampleListener implements VideoAllCallBack {

    @Override
    public void a(String url, Object... objects) {
        Debuger.printfLog("onStartPrepared " + url);
    }

    @Override
    public void d(String url, Object... objects) {
        Debuger.printfLog("onClickStartError " + url);
    }

    @Override
    public void e(String url, Object... objects) {
        Debuger.printfLog("onClickStop " + url);
    }

    @Override
    public void f(String url, Object... objects) {
        Debuger.printfLog("onClickStopFullscreen " + url);
    }

    @Override
    public void g(String url, Object... objects) {
        Debuger.printfLog("onClickResume " + url);
    }

    @Override
    public void h(String url, Object... objects) {
        Debuger.printfLog("onClickResumeFullscreen " + url);
    }

    @Override
    public void k(String url, Object... objects) {
        Debuger.printfLog("onAutoComplete " + url);
    }

    @Override
    public void s(String url, Object... objects) {
        Debuger.printfLog("onPlayError " + url);
    }
}
