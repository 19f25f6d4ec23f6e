// Stand-in for GSYVideoPlayer's GSYSampleCallBack (obfuscated c.b); methods follow VideoAllCallBack order.
package com.shuyu.gsyvideoplayer.c;

public class b {
    /** onPrepared */
    public void b(String url, Object... objects) {
    }

    /** onClickStartIcon */
    public void c(String url, Object... objects) {
    }

    /** onAutoComplete */
    public void k(String url, Object... objects) {
    }

    /** onEnterFullscreen */
    public void l(String url, Object... objects) {
    }

    /** onQuitFullscreen */
    public void m(String url, Object... objects) {
    }
}
