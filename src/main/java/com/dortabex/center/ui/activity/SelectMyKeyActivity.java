/*
 * Lists the signed-in user's key-mapping templates for one game, chosen by the "packName" intent
 * extra. bindViews reads that extra, builds the list and adapter, then calls loadTemplates. That
 * order matters because the request callback appends to templateList and notifies adapter.
 * loadTemplates fetches the user's key data, keeps the first entry whose package matches, and
 * turns each of that entry's joystick templates into a CustomKeyTemplate for display.
 */
package com.dortabex.center.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.CustomKeyTemplate;
import com.dortabex.center.bean.KeyMappingData;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter.KeyTemplateAdapter;
import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;
import com.dortabex.center.ui.inject.DataFilter;
import com.dortabex.center.ui.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个Activity用于选择游戏按键模板
 */

public class SelectMyKeyActivity extends BaseFragmentActivity {
    private RecyclerView recyclerView;
    private List<CustomKeyTemplate> templateList;
    private KeyTemplateAdapter adapter;
    /**
     * Package of the game whose templates are shown. If the extra is missing this is null, no row
     * ever matches, and the list stays empty.
     */
    private String packName;
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_select_my_key;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        packName = getIntent().getStringExtra("packName");
        initRecyclerView();
        findView(R.id.comment_back).setOnClickListener(this);
        loadTemplates();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setAdapter(initAdapter());
    }

    private RecyclerView.Adapter initAdapter() {
        // The adapter is given this same list instance, so rows appended in the request callback
        // appear once notifyDataSetChanged runs.
        templateList = new ArrayList<>();
        adapter = new KeyTemplateAdapter(this, templateList);
        return adapter;
    }
    public void loadTemplates(){
        String accountName = PreferenceHelper.getInstance().getString("key_account_name", "");
        accountName = StringUtils.decode(accountName);
        // With no stored account name, no request is sent and the list stays empty.
        if(TextUtils.isEmpty(accountName))
            return;
        // Only one page is requested, as set by addPageIndex and addPageSize, so only entries on
        // that page can match.
        HttpRequest.RequestParamsBuilder builder = new HttpRequest.RequestParamsBuilder().addCommonParams().addExtraParams().addPageIndex().addPageSize();
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "userkey", builder);
        new HttpRequest.RequestBuilder()
                .setShowLoading(false)
                .setUseCache(true)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("userkey", "key"))
                .setUrl(url)
                .build()
                .execute(new ResponseCallback<PageItem<KeyMappingData>>(){
                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                    }

                    @Override
                    public void onError(int statusCode) {
                        super.onError(statusCode);
                    }

                    @Override
                    public void onFailure(PageItem<KeyMappingData> result) {
                    }

                    @Override
                    public void onSuccess(PageItem<KeyMappingData> result, boolean isLocalData) {
                        List<KeyMappingData> list = result.getData().getRows();
                        // Rows pass through DataFilter before matching, so an entry it drops is
                        // never listed.
                        list = DataFilter.getInstance().filter(list);
                        for (KeyMappingData data : list) {
                            // Example: with rows for packages A (two templates) and B (one
                            // template) and packName B, A is skipped and B yields one
                            // CustomKeyTemplate carrying B's game name, package and id.
                            if(!data.getPackName().equals(packName))
                                continue;
                            List<KeyMappingData.JoystickTemplate> templatelist = data.getJoystickTemplateList();
                            if(templatelist!=null && templatelist.size()>0){
                                CustomKeyTemplate template;
                                for(KeyMappingData.JoystickTemplate temp: templatelist) {
                                    // Each template row copies the parent game's name, package and
                                    // id, alongside its own template name and key template.
                                    template = new CustomKeyTemplate();
                                    template.setGameName(data.getGameName());
                                    template.setPackageName(data.getPackName());
                                    template.setGameId(data.getGameId());
                                    template.setTemplateName(temp.getTemplateName());
                                    template.setKeyTemplate(temp.getKeyTemplate());
                                    templateList.add(template);
                                }
                            }
                            // The loop stops at the first matching package. It still refreshes the
                            // adapter when that game has no templates.
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }, "userkey");
    }
}
