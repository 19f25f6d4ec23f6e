// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: a plain renderer showing the cover, a title,
// a back button, a start button and a fullscreen button. Start marks the video playing and fires
// the callbacks a real player fires (start icon, prepared); no media is decoded.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.c.b;
import com.shuyu.gsyvideoplayer.c_2;

public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 5;

    protected ImageView coverImage;
    private TextView titleText;
    private ImageView backButton;
    private TextView startButton;
    private ImageView fullscreenButton;
    private String url;
    private b callBack;
    private int state = STATE_NORMAL;
    private boolean fullscreen;
    private ViewGroup oldParent;
    private int oldIndex;
    private ViewGroup.LayoutParams oldParams;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        backButton = new ImageView(context);
        addView(backButton, new LayoutParams(48, 48, Gravity.TOP | Gravity.START));
        startButton = new TextView(context);
        startButton.setTextColor(Color.WHITE);
        startButton.setText("播放");
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setBackgroundColor(Color.GRAY);
        addView(fullscreenButton, new LayoutParams(48, 48, Gravity.BOTTOM | Gravity.END));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_PLAYING) {
                    pause();
                } else {
                    startPlay();
                }
            }
        });
    }

    public void setUp(String url, String title, b callBack) {
        this.url = url;
        this.callBack = callBack;
        titleText.setText(title);
        state = STATE_NORMAL;
        updateState();
    }

    public void startPlay() {
        if (callBack != null) {
            callBack.c(url);
        }
        c_2.a().setCurrent(this);
        state = STATE_PLAYING;
        updateState();
        // onPrepared fires at once here with nothing loaded; GSYVideoPlayer fires it only after
        // the media is prepared.
        if (callBack != null) {
            callBack.b(url);
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSE;
            updateState();
        }
    }

    public void resume() {
        if (state == STATE_PAUSE) {
            state = STATE_PLAYING;
            updateState();
        }
    }

    /**
     * Only the state resets here; GSYVideoPlayer's release also frees its media player.
     */
    public void release() {
        state = STATE_NORMAL;
        updateState();
    }

    /** Redraws the start button for the current state (and the mute flag). */
    public void updateState() {
        String text = state == STATE_PLAYING ? "暂停" : "播放";
        if (c_2.a().j()) {
            text += "(静音)";
        }
        startButton.setText(text);
        coverImage.setVisibility(state == STATE_PLAYING ? View.INVISIBLE : View.VISIBLE);
    }

    public int getCurrentState() {
        return state;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public TextView getTitleTextView() {
        return titleText;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public TextView getStartButton() {
        return startButton;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /** Moves this player into the activity's content view, filling it. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The actionBar and statusBar flags are ignored, and this same view is moved and returned;
        // GSYVideoPlayer instead builds a separate fullscreen player, hides the bars as asked and
        // returns that one.
        if (fullscreen || !(context instanceof Activity)) {
            return this;
        }
        ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        oldParent = (ViewGroup) getParent();
        oldParams = getLayoutParams();
        if (oldParent != null) {
            oldIndex = oldParent.indexOfChild(this);
            oldParent.removeView(this);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreen = true;
        c_2.a().setCurrent(this);
        if (callBack != null) {
            callBack.l(url);
        }
        return this;
    }

    public void quitWindowFullscreen() {
        if (!fullscreen) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (oldParent != null) {
            oldParent.addView(this, oldIndex, oldParams);
        }
        fullscreen = false;
        if (callBack != null) {
            callBack.m(url);
        }
    }
}
