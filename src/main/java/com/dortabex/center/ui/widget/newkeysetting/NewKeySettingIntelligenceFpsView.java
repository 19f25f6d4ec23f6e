/*
 * Static information panel for the intelligent-shooting key mode. It inflates its layout, fills
 * five fixed instruction lines and loads a bundled demo video. It has no adjustable settings:
 * loadData and loadDataByCopy only store what they receive, and getData and getDataByCopy each
 * return a new key object carrying only key mode 14.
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
import com.dortabex.center.ui.widget.KeyMappingView;
import com.dortabex.center.ui.widget.TextureVideoView;
import com.dortabex.center.utils.VideoAssetLoader;

/**
 * 智能射击
 */
public class NewKeySettingIntelligenceFpsView extends FrameLayout implements View.OnClickListener, KeyMappingView {

    private TextureVideoView videoView;
    private KeyMappingData.MultiFunctionKey multiFunctionKey;
    KeyMappingData.CopyNormalKey copyKey;

    public NewKeySettingIntelligenceFpsView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.new_key_setting_intelligence_fps, this);
        // The video is loaded once here; setViewVisible only changes visibility and does not start
        // or pause it.
        videoView = (TextureVideoView) ViewInjector.findView(this, R.id.video);
        TextView tv_des= findViewById(R.id.tv_des);
        tv_des.setText("1、开启智能射击后，点击右上\"识别区域\"调整位置");
        TextView tv_des1= findViewById(R.id.tv_des1);
        tv_des1.setText("2、识别区域应无任何遮挡元素，保证识别准确无误");
        TextView tv_des2= findViewById(R.id.tv_des2);
        tv_des2.setText("3、游戏设置-操作设置-自定义布局-重置-保存-退出");
        TextView tv_des3= findViewById(R.id.tv_des3);
        tv_des3.setText("4、识别倍镜时，打开背包检测一秒后即可成功识别");
        TextView tv_des4= findViewById(R.id.tv_des4);
        tv_des4.setText("5、暂时仅支持《和平精英》游戏");

        VideoAssetLoader videoAssetLoader = new VideoAssetLoader();
        videoAssetLoader.load(videoView, "Intelligence_Fps.mp4");
    }

    @Override
    public void loadData(KeyMappingData.MultiFunctionKey data) {
        multiFunctionKey = data;
    }

    @Override
    public void loadDataByCopy(KeyMappingData.CopyNormalKey copyNormalKey) {
        copyKey = copyNormalKey;
    }

    @Override
    public KeyMappingData.MultiFunctionKey getData() {
        // A new object is built on every call, so callers get nothing of the stored objects.
        KeyMappingData.MultiFunctionKey multiFunctionKey = new KeyMappingData.MultiFunctionKey();
        multiFunctionKey.setKeyMode(14);
        return multiFunctionKey;
    }

    @Override
    public KeyMappingData.CopyNormalKey getDataByCopy() {
        KeyMappingData.CopyNormalKey multiFunctionKey = new KeyMappingData.CopyNormalKey();
        multiFunctionKey.setKeyMode(14);
        return multiFunctionKey;
    }

    @Override
    public void setViewVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void release() {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
