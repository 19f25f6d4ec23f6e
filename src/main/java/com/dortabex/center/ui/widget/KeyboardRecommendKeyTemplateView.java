/*
 * Builds one clickable row per template name, using the name list collected by the base class, and
 * handles clicks on those rows. Each row's label and row view are stored by the row's position. A
 * click restyles every label as unselected. It then either hands a stored, unchanged template
 * straight to the callback or downloads it through InjectManager2 first, and finally highlights
 * the clicked label. Downloaded templates are recorded in TemplateRecordStore with their modify
 * time, and clearSelection lets a caller reset the highlight.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.KeyMappingData;
import com.dortabex.center.business.activate.TemplateRecordStore;
import com.dortabex.center.callback.ResultCallback;
import com.dortabex.center.ui.inject.DebugInjector;
import com.dortabex.center.ui.inject.InjectConfigStore;
import com.dortabex.center.ui.inject.InjectManager2;
import com.dortabex.center.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:
 * 根据模板列表数据，生成View界面UI
 */

public class KeyboardRecommendKeyTemplateView extends KeyboardRecommendKeyTemplateBaseView {
    //按钮Map数据源：键(int索引) 值(textView)
    private Map<Integer,TextView>textViews;
    //按钮Map数据源:键(int索引) 值(View容器，充当选择按钮时触发)
    private Map<Integer,View> itemViews;
    //模板按钮容器
    private LinearLayout toolsLayout;
    private ScrollViewExt scrollView;

    /**
     * All setup happens inside the super constructor through initData and initViews.
     */
    public KeyboardRecommendKeyTemplateView(Context context, Params params) {
        super(context, params);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Runs before any view exists; the maps are assigned here, not at declaration, because a
        // declaration initializer would run after the super constructor and replace the maps
        // initViews already filled.
        textViews = new HashMap<>();
        itemViews = new HashMap<>();
    }

    /**
     * 初始化View
     */
    @Override
    public void initViews() {
        //绑定View
        inflateLayout();
        //加载模板
        loadTemplates();
    }

    /**
     * 绑定布局中的View
     *
     */
    private void inflateLayout(){
        LogUtils.log("RecommendKeyTemplateBaseView  8");
        // These lookups work because the base class inflated getLayoutResId() into this view
        // before calling initViews; this private inflateLayout is separate from the base class's
        // private one and neither overrides the other.
        scrollView = findViewById(R.id.tools_scrollview);
        toolsLayout = findViewById(R.id.tools);
    }

    /**
     *
     * 根据模板名称生成模板按钮，没有模板时回调通知
     *
     */
    private void loadTemplates(){
        // With no names, only onNoTemplate is called and the loop below adds no rows.
        if(templateNames == null || templateNames!=null && templateNames.size()<1){
            if(callback!=null){
                callback.onNoTemplate();
            }
        }
        for(int i=0; i<templateNames.size(); i++){
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_layout1, null);
            // The row id is its position i, which onItemSelected uses both to match the label
            // entry and to find the i-th named template; for example the third row gets id 2.
            view.setId(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemSelected(view);
                }
            });
            TextView textView = view.findViewById(R.id.tab_name_text);
            textView.setText(templateNames.get(i));
            toolsLayout.addView(view);
            // Both maps use the same position keys, so textViews.get(i) is the label inside
            // itemViews.get(i).
            textViews.put(i, textView);
            itemViews.put(i, view);
        }
    }

    /**
     *
     * 点击某个模板选项触发：
     * 已有该模板且没有更新时直接回调，否则下载模板
     */
    private void onItemSelected(final View view){

        // Any exception here is only logged, which can leave labels reset while the clicked one is
        // not highlighted.
        try {
            LogUtils.log("RecommendKeyTemplateBaseView  selectViews1.size "+textViews.size());
            for(Map.Entry<Integer,TextView> entry:textViews.entrySet()){
                TextView textView = entry.getValue();
                textView.setSelected(false);//未选中
                textView.setTextColor(getResources().getColor(R.color.color_80ffffff));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // Only the entry whose key equals the clicked row id triggers template handling;
                // every label is reset first.
                if(view.getId() == entry.getKey()){//当点击时
                    // Data is re-read for key at click time, and the template is the named one at
                    // row view.getId() of the current list.
                    final KeyMappingData data = InjectConfigStore.keyMappingDataMap.get(key);
                    final KeyMappingData.JoystickTemplate mappingData = findNamedTemplate(data, view.getId());
                    //判断推荐模板是否有更新
                    boolean isNewTemplate = TemplateRecordStore.getInstance().isTemplateUpdated(mappingData.getTemplateName(),mappingData.getModifyTime());
                    //如果已有该模板且模板没有更新,直接回调该模板
                    if(InjectConfigStore.getInstance().hasTemplate(mappingData.getTemplateName())&&!isNewTemplate){
                        if(callback!=null){
                            callback.onTemplateSelected(data,mappingData);
                        }
                        // Skips the download for a stored, unchanged template; the row is still
                        // highlighted after the loop.
                        continue;
                    }
                    //否则下载模板
                    downloadTemplate(mappingData.getTemplateId(),data,mappingData);
                }
            }

            // Highlighting is independent of the download, so the row shows selected while the
            // download is still pending.
            TextView textView = view.findViewById(R.id.tab_name_text);
            textView.setSelected(true);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(getResources().getColor(R.color.white));
        } catch (Exception e) {
            LogUtils.error( "KeyAdapterView initRecommendView err" + e);
        }
    }

    /**
     * The row'th template that has a name, counted the way the base class collected templateNames
     * (null and nameless templates are skipped).
     */
    private KeyMappingData.JoystickTemplate findNamedTemplate(KeyMappingData data, int row) {
        int named = 0;
        for (KeyMappingData.JoystickTemplate template : data.getJoystickTemplateList()) {
            if (template == null || template.getTemplateName() == null) {
                continue;
            }
            if (named == row) {
                return template;
            }
            named++;
        }
        return null;
    }

    /**
     * 下载模板数据，成功后记录模板并回调通知
     * @param templateId 模板下载ID
     * @param data 模板所属的键位数据
     * @param mappingData 当前模板数据
     */
    private void downloadTemplate(final String templateId ,final KeyMappingData data ,final KeyMappingData.JoystickTemplate mappingData){
        // The result arrives through ResultCallback; a result naming a different template is
        // ignored.
        InjectManager2.getInstance().downloadTemplate(templateId, new ResultCallback() {
            @Override
            public void onStarted() {
                DebugInjector.getInstance().showToast("正在下载模板…");
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onResult(String key2, String templateId2) {
                // Accepts a match on id or on name; for example a template with id "a" and name
                // "N" is accepted for onResult("N", "b") and rejected for onResult("M", "b").
                boolean queryKey = (!TextUtils.isEmpty(mappingData.getTemplateId()) && mappingData.getTemplateId().equals(templateId2)) || (!TextUtils.isEmpty(mappingData.getTemplateName()) && mappingData.getTemplateName().equals(key2));
                if (queryKey) {
                    //记录模板存储
                    TemplateRecordStore.getInstance().recordTemplate(mappingData.getTemplateName(),mappingData.getModifyTime());
                    if(callback!=null){
                        //通知新模板数据下载成功
                        callback.onTemplateSelected(data,mappingData);
                    }
                }
            }

        });
    }

    /**
     * 取消所有模板按钮的选中状态
     */
    public void clearSelection() {
        // Restyles labels exactly as unselected rows in onItemSelected, without calling back.
        if (textViews != null) {
            for (Map.Entry<Integer, TextView> entry : textViews.entrySet()) {
                TextView textView = entry.getValue();
                textView.setSelected(false);//未选中
                textView.setTextColor(getResources().getColor(R.color.color_80ffffff));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }


    @Override
    public int getLayoutResId() {
        // The layout must contain tools_scrollview and tools for the lookups in inflateLayout.
        return R.layout.keyboard_recommend_key_template_view;
    }
}
