/*
 * Settings panel for the long-press key mode. It plays a demo video chosen by keyboardMode and
 * edits one float duration through a seek bar and add/min buttons that step by 0.1. The load
 * methods push values into the bar, and the bar's listener writes longClickTime. getData and
 * getDataByCopy copy that field into new key objects with mode 8. On creation and each time it is
 * shown, the callback is told that no rocker size applies.
 */
package com.dortabex.center.ui.widget.newkeysetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.KeyMappingData;
import com.dortabex.center.common.util.ViewInjector;
import com.dortabex.center.ui.widget.InterceptLinearLayout;
import com.dortabex.center.ui.widget.KeyMappingView;
import com.dortabex.center.ui.widget.KeyViewCallback;
import com.dortabex.center.ui.widget.TextureVideoView;
import com.dortabex.center.ui.widget.seekbar.BubbleSeekBar;
import com.dortabex.center.utils.VideoAssetLoader;

/**
 * 长按
 */
public class NewKeySettingLongClickView extends FrameLayout implements View.OnClickListener, KeyMappingView {


    private TextureVideoView videoView;
    private KeyViewCallback callback;

    private TextView rockerSizeTv;

    private BubbleSeekBar rockerSizeSeekBar;

    /**
     * Mirrors the bar's float progress and is shown in the label by string concatenation.
     */
    private float longClickTime;
    /**
     * Fixed at construction; picks the video asset and, when true, recolors the description text.
     */
    private boolean keyboardMode;

    private InterceptLinearLayout rootLayout;

    private TextView descTv;

    /**
     * callback is assigned before initData because initData calls notifyChanged; showGuidePane
     * passes true to the root layout's setIntercept after setup.
     */
    public NewKeySettingLongClickView(Context context, KeyViewCallback callback, boolean keyboardMode,boolean showGuidePane) {
        super(context);
        this.callback = callback;
        this.keyboardMode = keyboardMode;
        initView();
        initData();
        if (showGuidePane) {
            rootLayout.setIntercept(true);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.new_key_setting_longclick, this);
        rootLayout = (InterceptLinearLayout) ViewInjector.findView(this, R.id.root_layout);
        videoView = (TextureVideoView) ViewInjector.findView(this, R.id.long_click_video);
        descTv = (TextView) ViewInjector.findView(this, R.id.tv_video_des);
        rockerSizeTv = (TextView) ViewInjector.findView(this, R.id.long_click_rocker_size_tv);
        ViewInjector.findView(this, R.id.long_click_size_min, this);
        ViewInjector.findView(this, R.id.long_click_size_add, this);
        rockerSizeSeekBar = (BubbleSeekBar) ViewInjector.findView(this, R.id.long_click_rocker_size);
    }

    private void initData() {
        VideoAssetLoader videoAssetLoader = new VideoAssetLoader();
        videoAssetLoader.load(videoView, keyboardMode ? "LongClick_Keyboard.mp4" : "LongPress_GamePad.mp4");
        rockerSizeSeekBar.setIsShowBubbleView(false);
        // Starts from the bar's inflated float progress, so the field, label and bar agree before
        // loading.
        longClickTime = rockerSizeSeekBar.getProgressFloat();
        rockerSizeTv.setText(longClickTime + "");
        if (keyboardMode) {
            descTv.setTextColor(getResources().getColor(R.color.cl_decs));
        }
        notifyChanged();
        rockerSizeSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                // Uses progressFloat rather than the int progress, so fractional durations are
                // kept.
                longClickTime = progressFloat;
                rockerSizeTv.setText(longClickTime + "");

            }

            @Override
            public void onProgressActionUp(int progress, float progressFloat) {

            }

            @Override
            public void onProgressFinally(int progress, float progressFloat) {

            }
        });
    }

    @Override
    public void loadData(KeyMappingData.MultiFunctionKey data) {
        float value = data.getLongClickTime();
        // setProgress is skipped only when the value exactly equals the current field.
        if (value != longClickTime) {
            rockerSizeSeekBar.setProgress(value);
        }
    }

    @Override
    public void loadDataByCopy(KeyMappingData.CopyNormalKey copyNormalKey) {
        // Same as loadData, but reads the duration from a copied normal key.
        float value = copyNormalKey.getLongClickTime();
        if (value != longClickTime) {
            rockerSizeSeekBar.setProgress(value);
        }
    }

    @Override
    public KeyMappingData.MultiFunctionKey getData() {
        // Built fresh on each call with mode 8 and the current duration, so returned objects are
        // not shared.
        KeyMappingData.MultiFunctionKey multiFunctionKey = new KeyMappingData.MultiFunctionKey();
        multiFunctionKey.setKeyMode(8);
        multiFunctionKey.setLongClickTime(longClickTime);
        return multiFunctionKey;
    }

    @Override
    public KeyMappingData.CopyNormalKey getDataByCopy() {
        KeyMappingData.CopyNormalKey multiFunctionKey = new KeyMappingData.CopyNormalKey();
        multiFunctionKey.setKeyMode(8);
        multiFunctionKey.setLongClickTime(longClickTime);
        return multiFunctionKey;
    }

    @Override
    public void setViewVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        // Showing restarts the video from the beginning and repeats the callback notice; hiding
        // only pauses the video.
        if (visible) {
            notifyChanged();
            videoView.seekTo(0);
            videoView.start();
        } else {
            videoView.pause();
        }
    }

    public void notifyChanged() {
        // Always sends false and 0, since this mode carries no rocker size.
        callback.updateRocker(false, 0);
    }

    @Override
    public void release() {
        videoView.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.long_click_size_add:
                setLongClickTimeOffset(0.1f);
                break;
            case R.id.long_click_size_min:
                setLongClickTimeOffset(-0.1f);
                break;
        }
    }

    // 调整长按时间，限制在滑条范围内
    private void setLongClickTimeOffset(float offset) {
        // Example: if the bar min were 0.5 and longClickTime 0.5, the min button gives 0.4, which
        // clamps to 0.5 and equals the field, so nothing changes.
        float target = longClickTime + offset;
        if (target < rockerSizeSeekBar.getMin()) {
            target =  rockerSizeSeekBar.getMin();
        } else if (target > rockerSizeSeekBar.getMax()) {
            target =  rockerSizeSeekBar.getMax();
        }
        // Only the bar is updated; longClickTime is assigned in the bar's listener.
        if (target != longClickTime) {
            rockerSizeSeekBar.setProgress(target);
        }

    }
}
