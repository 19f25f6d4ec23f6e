/*
 * Panel for a key-mapping mode numbered 14 that shows five fixed, numbered instruction lines and
 * loads the asset video "Intelligence_Fps.mp4" into a TextureVideoView through VideoAssetLoader.
 * loadData and loadDataByCopy only store the incoming key objects. getData and getDataByCopy
 * ignore those stored objects and return new objects with just keyMode 14 set. setViewVisible
 * switches between VISIBLE and GONE, and onClick and release do nothing.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.KeyMappingData;
import com.dortabex.center.common.util.ViewInjector;
import com.dortabex.center.utils.VideoAssetLoader;

public class KeySettingIntelligenceFpsView extends FrameLayout
        implements KeyMappingView, View.OnClickListener {

    private TextureVideoView videoView;
    private KeyMappingData.MultiFunctionKey multiFunctionKey;
    KeyMappingData.CopyNormalKey copyNormalKey;

    public KeySettingIntelligenceFpsView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(com.dortabex.center.R.layout.key_setting_intelligence_fps, this);
        // ViewInjector.findView's result is cast to TextureVideoView, so the layout's R.id.video
        // must be that type or a ClassCastException follows.
        videoView = (TextureVideoView) ViewInjector.findView(this, R.id.video);
        TextView des = findViewById(R.id.tv_des);
        des.setText("1、开启智能射击后，点击右上\"识别区域\"调整位置");

        TextView des1 = findViewById(R.id.tv_des1);
        des1.setText("2、识别区域应无任何遮挡元素，保证识别准确无误");

        TextView des2 = findViewById(R.id.tv_des2);
        des2.setText("3、游戏设置-操作设置-自定义布局-重置-保存-退出");
        TextView des3 = findViewById(R.id.tv_des3);
        des3.setText("4、识别倍镜时，打开背包检测一秒后即可成功识别");
        TextView des4 = findViewById(R.id.tv_des4);
        des4.setText("5、暂时仅支持《和平精英》游戏");

        // The video is loaded once, during construction, from the named asset file.
        VideoAssetLoader videoAssetLoader = new VideoAssetLoader();
        videoAssetLoader.load(videoView, "Intelligence_Fps.mp4");
    }

    @Override
    public void loadData(KeyMappingData.MultiFunctionKey multiFunctionKey) {
        this.multiFunctionKey = multiFunctionKey;
    }

    @Override
    public void loadDataByCopy(KeyMappingData.CopyNormalKey copyNormalKey) {
        this.copyNormalKey = copyNormalKey;
    }

    @Override
    public KeyMappingData.MultiFunctionKey getData() {
        // Each call builds a fresh object carrying only keyMode 14, so settings stored by loadData
        // are not reflected in the result.
        KeyMappingData.MultiFunctionKey data = new KeyMappingData.MultiFunctionKey();
        data.setKeyMode(14);
        return data;
    }

    @Override
    public KeyMappingData.CopyNormalKey getDataByCopy() {
        // Like getData, this returns a new CopyNormalKey carrying only keyMode 14, whatever
        // loadDataByCopy stored.
        KeyMappingData.CopyNormalKey data = new KeyMappingData.CopyNormalKey();
        data.setKeyMode(14);
        return data;
    }

    @Override
    public void setViewVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void release() {

    }
}
