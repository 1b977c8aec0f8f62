package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's playback callbacks, under the shrunk names the app uses:
 * a onStartPrepared, d onClickStartError, e onClickStop, f onClickStopFullscreen, g onClickResume,
 * h onClickResumeFullscreen, k onAutoComplete, s onPlayError. Each gets the url and then the title
 * and the player.
 */
public interface VideoAllCallBack {
    void a(String url, Object... objects);

    void d(String url, Object... objects);

    void e(String url, Object... objects);

    void f(String url, Object... objects);

    void g(String url, Object... objects);

    void h(String url, Object... objects);

    void k(String url, Object... objects);

    void s(String url, Object... objects);
}
