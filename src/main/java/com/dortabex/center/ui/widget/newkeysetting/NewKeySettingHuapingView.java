/*
 * Settings panel for the slide-screen key mode. It plays a bundled demo video and lets the user
 * pick the related stick side, the screen range and border release. It also adjusts three seek-bar
 * values (size, sensitivity, time) by dragging or with the add/min buttons. Clicks and loadData
 * both go through the set* methods, which keep the private fields and the selection images in
 * step, while the three numeric fields are written only by initData and the seek-bar listeners.
 * getData packs the fields into a SlideScreenProp, and notifyChanged tells the KeyViewCallback
 * which size applies for the current screen range.
 */
package com.dortabex.center.ui.widget.newkeysetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
 * 滑屏设置
 */
public class NewKeySettingHuapingView extends FrameLayout implements View.OnClickListener, KeyMappingView {


    /**
     * One instance reused by every getData call; each call replaces its slide-screen prop and
     * returns the same object, so a reference taken earlier sees the values of the latest call.
     */
    private final KeyMappingData.MultiFunctionKey multiFunctionKey = new KeyMappingData.MultiFunctionKey();
    private TextureVideoView videoView;
    private KeyViewCallback callback;
    private ImageView rightRocketImg;
    private ImageView leftRocketImg;
    private ImageView positiveImg;
    private ImageView negativeImg;
    private ImageView slideContinuImg;
    private TextView rockerSizeTv;
    private TextView rockerSensitivityTv;
    private TextView timeRockerTv;
    private BubbleSeekBar rockerSizeSeekBar;
    private BubbleSeekBar rockerSensitivitySeekBar;
    private BubbleSeekBar timeRockerSeekBar;
    /**
     * rockerSize, sensitivity and time mirror the three seek bars; they are assigned only in
     * initData and the progress listeners, and are read by getData and the offset methods.
     */
    private int rockerSize;
    private int sensitivity;
    private int time;

    /**
     * Starts at 2; setRockerRelated changes the images only when the value differs, so a later
     * request for 2 leaves the images as inflated.
     */
    private int rockerRelated = 2;
    /**
     * Starts at 1, which matches initData leaving the size bar locked and its add/min buttons
     * disabled; only 2 unlocks them.
     */
    private int screenRange = 1;
    /**
     * Toggled between 0 and 1, and writable through setBorderRelease only while screenRange is 1.
     */
    private int borderRelease;

    private View sizeAddView;
    private View sizeMinView;
    private InterceptLinearLayout rootLayout;

    /**
     * callback is assigned before initData runs because initData calls notifyChanged; when
     * showGuidePane is true the root layout receives setIntercept(true) after all setup is done.
     */
    public NewKeySettingHuapingView(Context context, KeyViewCallback callback, boolean showGuidePane) {
        super(context);
        this.callback = callback;
        initView();
        initData();
        if (showGuidePane) {
            rootLayout.setIntercept(true);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.new_key_setting_huaping, this);
        rootLayout =  (InterceptLinearLayout)ViewInjector.findView(this, R.id.root_layout);
        // The ids looked up with this as the third argument are exactly the ids handled by the
        // switch in onClick.
        ViewInjector.findView(this, R.id.huaping_right_rocket, this);
        ViewInjector.findView(this, R.id.huaping_left_rocket, this);
        ViewInjector.findView(this, R.id.huaping_positive, this);
        ViewInjector.findView(this, R.id.huaping_negative, this);
        ViewInjector.findView(this, R.id.slide_continu, this);
        sizeMinView = (View) ViewInjector.findView(this, R.id.huaping_size_min, this);
        sizeAddView = (View)ViewInjector.findView(this, R.id.huaping_size_add, this);
        ViewInjector.findView(this, R.id.huaping_sensitivity_min, this);
        ViewInjector.findView(this, R.id.huaping_sensitivity_add, this);
        ViewInjector.findView(this, R.id.huaping_time_min, this);
        ViewInjector.findView(this, R.id.huaping_time_add, this);
        videoView = (TextureVideoView) ViewInjector.findView(this, R.id.huaping_video);
        rightRocketImg = (ImageView) ViewInjector.findView(this, R.id.huaping_right_rocket_img);
        leftRocketImg = (ImageView) ViewInjector.findView(this, R.id.huaping_left_rocket_img);
        positiveImg = (ImageView) ViewInjector.findView(this, R.id.huaping_positive_img);
        negativeImg = (ImageView) ViewInjector.findView(this, R.id.huaping_negative_img);
        slideContinuImg = (ImageView) ViewInjector.findView(this, R.id.slide_continu_img);
        rockerSizeTv = (TextView) ViewInjector.findView(this, R.id.huaping_rocker_size_tv);
        rockerSensitivityTv = (TextView) ViewInjector.findView(this, R.id.huaping_rocker_sensitivity_tv);
        timeRockerTv = (TextView) ViewInjector.findView(this, R.id.huaping_time_rocker_tv);
        rockerSizeSeekBar = (BubbleSeekBar) ViewInjector.findView(this, R.id.huaping_rocker_size);
        rockerSensitivitySeekBar = (BubbleSeekBar) ViewInjector.findView(this, R.id.huaping_rocker_sensitivity);
        timeRockerSeekBar = (BubbleSeekBar) ViewInjector.findView(this, R.id.huaping_time_rocker);
    }

    private void initData() {
        VideoAssetLoader videoAssetLoader = new VideoAssetLoader();
        videoAssetLoader.load(videoView, "RelatedGlide_GamePad.mp4");
        // The size bar starts locked with a grey thumb and its add/min buttons disabled, because
        // screenRange starts at 1; setScreenRange(2) reverses all four settings.
        rockerSizeSeekBar.setIsShowBubbleView(false);
        rockerSizeSeekBar.setThumbColor(R.color.cl_decs_9);
        rockerSizeSeekBar.setMove(false);
        sizeAddView.setEnabled(false);
        sizeMinView.setEnabled(false);
        rockerSensitivitySeekBar.setIsShowBubbleView(false);
        // Starting values come from the bars' inflated progress, so fields, labels and bars agree
        // before any data is loaded.
        rockerSize = rockerSizeSeekBar.getProgress();
        sensitivity = rockerSensitivitySeekBar.getProgress();
        time = timeRockerSeekBar.getProgress();
        rockerSizeTv.setText(rockerSize + "");
        rockerSensitivityTv.setText(sensitivity + "");
        timeRockerTv.setText(time + "");
        // Runs before the listeners are attached; with screenRange at 1 it reports size 0.
        notifyChanged();
        rockerSizeSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                // Only the size listener calls notifyChanged, since the callback receives only the
                // size; sensitivity and time changes surface only through getData.
                rockerSize = progress;
                rockerSizeTv.setText(rockerSize + "");
                notifyChanged();

            }

            @Override
            public void onProgressActionUp(int progress, float progressFloat) {

            }

            @Override
            public void onProgressFinally(int progress, float progressFloat) {

            }
        });
        rockerSensitivitySeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                sensitivity = progress;
                rockerSensitivityTv.setText(sensitivity + "");
            }

            @Override
            public void onProgressActionUp(int progress, float progressFloat) {

            }

            @Override
            public void onProgressFinally(int progress, float progressFloat) {

            }
        });
        timeRockerSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                time = progress;
                timeRockerTv.setText(time + "");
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
        // A null prop applies nothing, and the view keeps its current state.
        KeyMappingData.SlideScreenProp slideScreenProp = data.getSlideScreenProp();
        if (slideScreenProp != null) {
            // A stored 0 for either field counts as unset and is replaced with 1 on the passed
            // object itself before it is applied.
            if (slideScreenProp.getRelateJostick() == 0) {
                slideScreenProp.setRelateJostick(1);
            }
            if (slideScreenProp.getScreenRange() == 0) {
                slideScreenProp.setScreenRange(1);
            }
            // The stored range is applied first, so setBorderRelease sees it: at range 1 the stored
            // border value is applied, and at range 2 it is dropped.
            setRockerRelated(slideScreenProp.getRelateJostick());
            setScreenRange(slideScreenProp.getScreenRange());
            setBorderRelease(slideScreenProp.getBorderRelease());
            // Numeric values are pushed into the bars rather than the fields; the fields are
            // assigned only inside the bar listeners.
            rockerSizeSeekBar.setProgress(slideScreenProp.getRockerSize());
            rockerSensitivitySeekBar.setProgress(slideScreenProp.getSensitivity());
            timeRockerSeekBar.setProgress(slideScreenProp.getTime());
        }
    }

    @Override
    public void loadDataByCopy(KeyMappingData.CopyNormalKey copyNormalKey) {

    }

    @Override
    public KeyMappingData.CopyNormalKey getDataByCopy() {
        return null;
    }

    @Override
    public KeyMappingData.MultiFunctionKey getData() {
        // A new prop is built from the current fields on each call, then attached to the shared
        // multiFunctionKey together with key mode 6.
        KeyMappingData.SlideScreenProp slideScreenProp = new KeyMappingData.SlideScreenProp();
        slideScreenProp.setRelateJostick(rockerRelated);
        slideScreenProp.setScreenRange(screenRange);
        slideScreenProp.setBorderRelease(borderRelease);
        slideScreenProp.setRockerSize(rockerSize);
        slideScreenProp.setSensitivity(sensitivity);
        slideScreenProp.setTime(time);
        multiFunctionKey.setSlideScreenProp(slideScreenProp);
        multiFunctionKey.setKeyMode(6);
        return multiFunctionKey;
    }

    @Override
    public void setViewVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        // Each time the panel is shown, the callback is sent the size state again and the demo
        // video restarts from the beginning; hiding only pauses it.
        if (visible) {
            notifyChanged();
            videoView.seekTo(0);
            videoView.start();
        } else {
            videoView.pause();
        }
    }

    public void notifyChanged() {
        // Size is reported only for range 2. With rockerSize 40, range 1 sends 0 and range 2 sends
        // 40.
        callback.updateRocker(true, screenRange == 1 ? 0 : rockerSize);
    }

    @Override
    public void release() {
        videoView.release();
    }

    @Override
    public void onClick(View v) {
        // The left and right stick buttons set rockerRelated to 1 and 2, positive and negative set
        // screenRange to 1 and 2, and each add/min pair steps its value by one through a clamped
        // offset method.
        switch (v.getId()) {
            case R.id.huaping_left_rocket:
                setRockerRelated(1);
                break;
            case R.id.huaping_negative:
                setScreenRange(2);
                break;
            case R.id.huaping_positive:
                setScreenRange(1);
                break;
            case R.id.huaping_right_rocket:
                setRockerRelated(2);
                break;
            case R.id.huaping_sensitivity_add:
                setSensOffset(1);
                break;
            case R.id.huaping_sensitivity_min:
                setSensOffset(-1);
                break;
            case R.id.huaping_size_add:
                setRockerSizeOffset(1);
                break;
            case R.id.huaping_size_min:
                setRockerSizeOffset(-1);
                break;
            case R.id.huaping_time_add:
                setTimeOffset(1);
                break;
            case R.id.huaping_time_min:
                setTimeOffset(-1);
                break;
            case R.id.slide_continu:
                // 在 0 与 1 之间切换
                setBorderRelease(~borderRelease + 2);
                break;
        }
    }

    /**
     * Value 2 marks the right stick as chosen; any other value marks the left.
     */
    private void setRockerRelated(int value) {
        if (value != rockerRelated) {
            rockerRelated = value;
            if (rockerRelated == 2) {
                rightRocketImg.setImageResource(R.mipmap.chosen);
                leftRocketImg.setImageResource(R.mipmap.choose);
            } else {
                rightRocketImg.setImageResource(R.mipmap.choose);
                leftRocketImg.setImageResource(R.mipmap.chosen);
            }
        }
    }

    /**
     * Range 2 unlocks the size controls with a red thumb; any other value locks them again. The
     * callback is notified only when the range actually changes.
     */
    private void setScreenRange(int value) {
        if (value != screenRange) {
            screenRange = value;
            if (screenRange == 2) {
                // Border release cannot stay on at range 2. It is cleared here directly, because
                // setBorderRelease refuses writes once screenRange is 2.
                if (borderRelease == 1) {
                    borderRelease = 0;
                    slideContinuImg.setImageResource(R.mipmap.g_choose);
                }
                positiveImg.setImageResource(R.mipmap.choose);
                negativeImg.setImageResource(R.mipmap.chosen);
                rockerSizeSeekBar.setThumbColor(R.color.main_primary_red);
                rockerSizeSeekBar.setMove(true);
                sizeAddView.setEnabled(true);
                sizeMinView.setEnabled(true);
            } else {
                positiveImg.setImageResource(R.mipmap.chosen);
                negativeImg.setImageResource(R.mipmap.choose);
                rockerSizeSeekBar.setThumbColor(R.color.cl_decs_9);
                rockerSizeSeekBar.setMove(false);
                sizeAddView.setEnabled(false);
                sizeMinView.setEnabled(false);
            }
            notifyChanged();
        }
    }

    private void setBorderRelease(int value) {
        // 仅在屏幕范围为 1 时可设置
        if (screenRange == 1) {
            // When the range is not 1 the value is dropped silently; this also applies during
            // loadData.
            borderRelease = value;
            // 0 shows the unselected image, and any other value shows the selected one.
            if (borderRelease == 0) {
                slideContinuImg.setImageResource(R.mipmap.g_choose);
            } else {
                slideContinuImg.setImageResource(R.mipmap.g_chosen);
            }
        }
    }

    // 仅在屏幕范围为 2 时可调整区域大小
    private void setRockerSizeOffset(int offset) {
        // At range 1 the request is ignored. Example: if the bar max were 100 and rockerSize 100,
        // offset +1 gives 101, which clamps to 100 and equals rockerSize, so setProgress is
        // skipped.
        if (screenRange == 2) {
            int target = rockerSize + offset;
            if (target < rockerSizeSeekBar.getMin()) {
                target = (int) rockerSizeSeekBar.getMin();
            } else if (target > rockerSizeSeekBar.getMax()) {
                target = (int) rockerSizeSeekBar.getMax();
            }
            // Only the bar is updated here; rockerSize itself is assigned in the bar's listener.
            if (target != rockerSize) {
                rockerSizeSeekBar.setProgress(target);
            }
        }

    }

    private void setSensOffset(int offset) {
        // Same clamping as the size step, but with no screen-range condition.
        int target = sensitivity + offset;
        if (target < rockerSensitivitySeekBar.getMin()) {
            target = (int) rockerSensitivitySeekBar.getMin();
        } else if (target > rockerSensitivitySeekBar.getMax()) {
            target = (int) rockerSensitivitySeekBar.getMax();
        }
        if (target != sensitivity) {
            rockerSensitivitySeekBar.setProgress(target);
        }
    }

    private void setTimeOffset(int offset) {
        // Same clamping against the time bar's limits; time itself is assigned only in that bar's
        // listener.
        int target = time + offset;
        if (target < timeRockerSeekBar.getMin()) {
            target = (int) timeRockerSeekBar.getMin();
        } else if (target > timeRockerSeekBar.getMax()) {
            target = (int) timeRockerSeekBar.getMax();
        }
        if (target != time) {
            timeRockerSeekBar.setProgress(target);
        }
    }
}
