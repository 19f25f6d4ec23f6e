// Stand-in for GSYVideoPlayer's GSYVideoManager (obfuscated name c_2): one shared "player" state.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private boolean needMute;
    private StandardGSYVideoPlayer current;

    /** GSYVideoManager.instance() */
    public static c_2 a() {
        return INSTANCE;
    }

    /** backFromWindowFull: leaves fullscreen if a player is in it. */
    public static boolean a(Context context) {
        StandardGSYVideoPlayer player = INSTANCE.current;
        if (player != null && player.isFullscreen()) {
            player.quitWindowFullscreen();
            return true;
        }
        return false;
    }

    /** releaseAllVideos */
    public static void b() {
        if (INSTANCE.current != null) {
            INSTANCE.current.release();
            INSTANCE.current = null;
        }
    }

    /** onPause */
    public static void c() {
        if (INSTANCE.current != null) {
            INSTANCE.current.pause();
        }
    }

    /** onResume */
    public static void d() {
        if (INSTANCE.current != null) {
            INSTANCE.current.resume();
        }
    }

    /** setNeedMute */
    public void a(boolean needMute) {
        this.needMute = needMute;
    }

    /** isNeedMute */
    public boolean j() {
        return needMute;
    }

    /** Called by the stand-in player when it starts; a starting player stops the previous one. */
    public void setCurrent(StandardGSYVideoPlayer player) {
        if (current != null && current != player) {
            current.release();
        }
        current = player;
    }

    public StandardGSYVideoPlayer getCurrent() {
        return current;
    }
}
