/*
 * Abstract RelativeLayout that collects recommended template names for a key and then lets a
 * subclass inflate its layout and build views from that list. The constructor runs a fixed
 * sequence: initData in the subclass, copying key, callback and dataSource out of Params,
 * gathering template names from InjectConfigStore.keyMappingDataMap, inflating getLayoutResId()
 * into this view, and finally initViews in the subclass. So initViews sees key, callback and
 * templateNames already filled, but initData does not.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dortabex.center.bean.KeyMappingData;
import com.dortabex.center.ui.inject.InjectConfigStore;
import com.dortabex.center.ui.share.OnTemplateSelectedListener;
import com.dortabex.center.ui.share.TemplateSource;
import com.dortabex.center.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 键盘推荐键位模板view----根据模板数据生成模板列表View
 *
 */

public abstract class KeyboardRecommendKeyTemplateBaseView extends RelativeLayout{
    protected OnTemplateSelectedListener callback;//回调接口
    protected String key;//模板数据的查找key
    //不同的模板数据源
    protected TemplateSource dataSource;
    //数据源里面的模板名称
    protected List<String>templateNames=new ArrayList<>();
    //传入的Params参数
    private Params params;

    /**
     * Because initData and initViews run inside this super constructor, a subclass field they
     * assign must have no initializer in its declaration, or that initializer would run afterwards
     * and overwrite the value.
     */
    public KeyboardRecommendKeyTemplateBaseView(Context context,Params params) {
        super(context);
        this.params = params;
        //初始化数据
        initData();
        LogUtils.log("XXXXXXXXXXXXXX123-log","11111111");
        //加载params至成员变量
        loadParams();
        //布局载入
        inflateLayout();
    }

    /**
     * 初始化数据,在子类实现
     */
    public abstract void initData();

    /**
     * 加载params至成员变量
     *
     * Params中有用的属性：key,callback,dataSource
     */
    private void loadParams(){
        // Must run before loadTemplates, which looks templates up by key.
        key = params.getKey();
        callback = params.getCallback();
        dataSource = params.getDataSource();
    }

    /**
     * 布局Layout需要在子类实现,initViews()，同样在子类实现
     */
    private void inflateLayout(){
        LogUtils.log("XXXXXXXXXXXXXX123-log","222222222");
        //加载模板名称
        loadTemplates();
        //加载子类提供的布局
        LayoutInflater.from(getContext()).inflate(getLayoutResId(),this);
        //子类实现初始化View
        initViews();
    }

    /**
     *加载模板数据源:从InjectConfigStore.keyMappingDataMap加载模板数据源
     */
    private void loadTemplates(){
        // A key with no stored entry leaves templateNames empty.
        if(InjectConfigStore.keyMappingDataMap.get(key)==null){
            return ;
        }
        KeyMappingData data = InjectConfigStore.keyMappingDataMap.get(key);
        if(data.getJoystickTemplateList() != null) {
            for (KeyMappingData.JoystickTemplate template : data.getJoystickTemplateList()) {
                // Null templates and templates without a name are skipped, so names follow list
                // order minus skipped entries; for example [A, null, B] gives [A, B].
                if(template == null || template.getTemplateName()==null) {
                    continue;
                }
                LogUtils.log("XXXXXXXXXXXXXX123-log",template.getTemplateName());
                templateNames.add(template.getTemplateName());
                //标记模板是推荐
                KeyMappingData.KeyTemplate keyTemplate = template.getKeyTemplate();
                if(keyTemplate != null) {
                    // Named templates without a KeyTemplate are still listed, just not marked as
                    // recommended.
                    keyTemplate.setRecommendTemplate(true);
                }
            }
        }
    }

    /**
     * 初始化View,需要在子类实现模板按钮容器
     */
    public abstract void initViews();

    /**
     * 内在加载适配到此view上的layoutId，在子类中实现
     *
     * @return 布局资源id
     */
    public abstract int getLayoutResId();

    /**
     * Holds the constructor inputs, all null by default; key must be set before the view is
     * created because the lookup happens during construction.
     */
    public static class Params{
        //模板数据的查找key
        private String key;
        //按钮被点击就回调处理
        private OnTemplateSelectedListener callback;
        //不同的模板数据源
        private TemplateSource dataSource;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public OnTemplateSelectedListener getCallback() {
            return callback;
        }

        public void setCallback(OnTemplateSelectedListener callback) {
            this.callback = callback;
        }

        public TemplateSource getDataSource() {
            return dataSource;
        }

        public void setDataSource(TemplateSource dataSource) {
            this.dataSource = dataSource;
        }
    }
}
