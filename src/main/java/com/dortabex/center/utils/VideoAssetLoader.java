package com.dortabex.center.utils;

import com.dortabex.center.ui.widget.TextureVideoView;

/**
 * Plays a bundled guide video (assets) in a TextureVideoView, looping, as soon as it is ready.
 */
public class VideoAssetLoader {

    public void load(TextureVideoView videoView, String assetName) {
        if (videoView == null) {
            return;
        }
        videoView.setVideoAsset(assetName, true);
        videoView.start();
    }
}
