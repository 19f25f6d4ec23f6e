/*
 * A panel for one gesture with two modes: a gesture mode that loops a guide video, and a rocker
 * mode that edits rocker settings with RelateRockerView and shows a ring and index marker at the
 * gesture's first point. The constructor inflates and looks up the views, then binds the gesture,
 * choosing the starting mode from its type and placing the ring and marker. Tab clicks switch
 * modes; OK writes the mode and the rocker's time, joystick, opposite and size values back into
 * the gesture, then calls the listener. Close calls the listener without writing those values.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.GesturePoint;
import com.dortabex.center.bean.KeyMappingData;
import com.dortabex.center.business.activate.InjectStateManager;
import com.dortabex.center.common.util.FileUtils;
import com.dortabex.center.common.util.ViewInjector;

import java.io.File;

public class GestureFunView extends FrameLayout implements View.OnClickListener {

    private FrameLayout rightPanel;
    private RelateRockerView rockerView;
    private TextureVideoView videoView;
    private int mode;
    private GestureFunListener listener;
    private int colorPrimary;
    private int colorWhite;
    private TextView gestureTab;
    private TextView rockerTab;
    private TextView indexText;
    private RingView ringView;
    private KeyMappingData.NewGesture gesture;
    private TextView keyText;

    public interface GestureFunListener {
        void onFinish();
    }

    /**
     * initViews must run before bindGesture, which reads the looked-up views and may start the
     * video.
     */
    public GestureFunView(@NonNull Context context, int index, KeyMappingData.NewGesture gesture, GestureFunListener gestureFunListener) {
        super(context);
        initViews();
        bindGesture(index, gesture, gestureFunListener);
    }

    // Keeps the guide video looping.
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        // Set as a field initializer, which runs before the constructor body, so it already exists
        // when bindGesture reaches playVideo.
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
        }
    };

    /**
     * Requires getPosList2() to have at least one point, since the first point places the ring and
     * marker.
     */
    private void bindGesture(int index, KeyMappingData.NewGesture gesture, GestureFunListener gestureFunListener) {
        this.colorPrimary = getResources().getColor(R.color.main_primary_red);
        this.colorWhite = getResources().getColor(R.color.cl_while);
        this.listener = gestureFunListener;
        this.gesture = gesture;
        // A type of 0 is changed to 1 on the gesture object itself, so the change remains even if
        // the panel is closed without OK.
        if (gesture.getType() == 0) {
            gesture.setType(1);
        }
        this.mode = gesture.getType();
        switchMode(this.mode);
        this.keyText.setText((index + 1) + "");
        // RelateRockerView reports ring width changes through this callback, which passes them on
        // to ringView.
        this.rockerView.setGesture(gesture, new RelateRockerView.OnRingWidthChangeListener() {
            @Override
            public void onRingWidthChanged(int width) {
                ringView.setRingWidth(width);
            }
        });
        GesturePoint gesturePoint = gesture.getPosList2().get(0);
        this.ringView.setCenter((int) gesturePoint.getX(), (int) gesturePoint.getY());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.indexText.getLayoutParams();
        // The marker is centred on the point by subtracting half its width from both margins; for
        // a width of 40 at (300, 200), the margins are left 280 and top 180.
        int halfWidth = layoutParams.width / 2;
        layoutParams.leftMargin = (int) (gesturePoint.getX() - halfWidth);
        layoutParams.topMargin = (int) (gesturePoint.getY() - halfWidth);
        this.indexText.setLayoutParams(layoutParams);
        this.indexText.setText((index + 1) + "");
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.key_gesture_dialog, this);
        ViewInjector.findView(this, R.id.gestures, (OnClickListener) this);
        ViewInjector.findView(this, R.id.rockers, (OnClickListener) this);
        ViewInjector.findView(this, R.id.btn_close, (OnClickListener) this);
        ViewInjector.findView(this, R.id.dialog_ok, (OnClickListener) this);
        this.ringView = (RingView) ViewInjector.findView(this, R.id.ringView);
        this.indexText = (TextView) ViewInjector.findView(this, R.id.tv_index);
        this.gestureTab = (TextView) ViewInjector.findView(this, R.id.tv_gesture);
        this.keyText = (TextView) ViewInjector.findView(this, R.id.tv_key);
        this.rockerTab = (TextView) ViewInjector.findView(this, R.id.tv_rocker);
        this.rightPanel = (FrameLayout) ViewInjector.findView(this, R.id.gesture_right);
        this.videoView = (TextureVideoView) ViewInjector.findView(this, R.id.gesture_video);
        this.rockerView = (RelateRockerView) ViewInjector.findView(this, R.id.rocker_sv);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                this.listener.onFinish();
                return;
            case R.id.gestures:
                // Each tab switches only when its panel is hidden, so tapping the active tab does
                // not restart the video or the rocker.
                if (this.rightPanel.getVisibility() != 0) {
                    this.mode = 1;
                    switchMode(this.mode);
                    return;
                }
                return;
            case R.id.rockers:
                if (this.rockerView.getVisibility() != 0) {
                    this.mode = 2;
                    switchMode(this.mode);
                    return;
                }
                return;
            case R.id.dialog_ok:
                // Saves the currently shown mode as the gesture's type.
                this.gesture.setType(this.mode);
                GesturePoint gesturePoint = (GesturePoint) this.gesture.getPosList2().get(1);
                // The second point's time becomes the first point's time plus the rocker time; for
                // example, 100 plus 50 gives 150. At least two points are needed.
                gesturePoint.setTime(((GesturePoint) this.gesture.getPosList2().get(0)).getTime() + this.rockerView.getTime());
                this.gesture.setRelateJostick(this.rockerView.getRelateJostick());
                this.gesture.setOpposite(this.rockerView.getOpposite());
                this.gesture.setRockerSize(this.rockerView.getRockerSize());
                // The listener is called last, after every value has been written to the gesture.
                this.listener.onFinish();
                return;
            default:
                return;
        }
    }

    // Mode 1 shows the gesture guide video, any other mode the rocker editor.
    private void switchMode(int mode) {
        // The active tab is drawn bold and in the primary colour, and the other normal and white.
        if (mode == 1) {
            this.rockerTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            this.gestureTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            this.rockerTab.setTextColor(this.colorWhite);
            this.gestureTab.setTextColor(this.colorPrimary);
            this.rightPanel.setVisibility(View.VISIBLE);
            this.rockerView.setVisibility(View.GONE);
            // onHidden runs after hiding the rocker, and onShown below runs after showing it, so
            // RelateRockerView always sees the matching state.
            this.rockerView.onHidden();
            this.indexText.setVisibility(View.GONE);
            this.ringView.setVisibility(View.GONE);
            playVideo();
            return;
        }
        this.gestureTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        this.rockerTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.gestureTab.setTextColor(this.colorWhite);
        this.rockerTab.setTextColor(this.colorPrimary);
        this.rockerView.setVisibility(View.VISIBLE);
        this.rightPanel.setVisibility(View.GONE);
        this.indexText.setVisibility(View.VISIBLE);
        this.ringView.setVisibility(View.VISIBLE);
        // The video is only made invisible, not stopped, when leaving gesture mode.
        hideVideo();
        this.rockerView.onShown();
    }

    /**
     * Plays the guide video from InjectStateManager's resource directory; if the file is missing,
     * nothing changes and the video view keeps its previous visibility.
     */
    public void playVideo() {
        final File file = new File(InjectStateManager.getInstance().resourceDir, "Gesture_Properties_Glide.mp4");
        // The video starts only after the player is prepared; the info listener returns false, so
        // no info events are handled.
        if (FileUtils.exists(file)) {
            this.videoView.setVisibility(View.VISIBLE);
            this.videoView.seekTo(0);
            this.videoView.setVideoPath(file.getPath());
            this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                            return false;
                        }
                    });
                    videoView.start();
                }
            });
            this.videoView.setOnCompletionListener(this.completionListener);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the video's space in the layout.
     */
    public void hideVideo() {
        this.videoView.setVisibility(View.INVISIBLE);
    }
}
