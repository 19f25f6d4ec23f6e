package com.dortabex.center.ui.video;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Inline list player of the post rows: the standard player plus a cover image loaded from a url.
 */
public class FragmentListVideo extends StandardGSYVideoPlayer {

    public FragmentListVideo(Context context) {
        super(context);
    }

    /** Cover cropped to the player's box. */
    public void setCoverImage(String url, int placeholderRes) {
        Glide.with(getContext().getApplicationContext()).load(url).placeholder(placeholderRes).centerCrop().into(coverImage);
    }

    /** Cover shown whole, for players already sized to the video's aspect. */
    public void setSizedCoverImage(String url, int placeholderRes) {
        Glide.with(getContext().getApplicationContext()).load(url).placeholder(placeholderRes).fitCenter().into(coverImage);
    }

    public void setCoverImage(String url) {
        Glide.with(getContext().getApplicationContext()).load(url).centerCrop().into(coverImage);
    }
}
