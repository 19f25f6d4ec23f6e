// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (obfuscated a.a): collects options and applies them to a player.
package com.shuyu.gsyvideoplayer.a;

import com.shuyu.gsyvideoplayer.c.b;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class a {
    private String url;
    private String videoTitle;
    private b callBack;

    public a setIsTouchWiget(boolean touch) {
        return this;
    }

    public a setUrl(String url) {
        this.url = url;
        return this;
    }

    public a setShowFullAnimation(boolean show) {
        return this;
    }

    public a setVideoTitle(String title) {
        this.videoTitle = title;
        return this;
    }

    public a setCacheWithPlay(boolean cache) {
        return this;
    }

    public a setRotateViewAuto(boolean auto) {
        return this;
    }

    public a setLockLand(boolean lock) {
        return this;
    }

    public a setNeedLockFull(boolean lock) {
        return this;
    }

    public a setVideoAllCallBack(b callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * Only url, title and callback reach the player here; the other options are dropped, while
     * GSYVideoOptionBuilder applies each of them.
     */
    public void build(StandardGSYVideoPlayer player) {
        player.setUp(url, videoTitle, callBack);
    }
}
