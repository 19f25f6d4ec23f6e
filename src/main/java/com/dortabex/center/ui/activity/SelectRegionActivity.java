/*
 * Lets the user search for and pick one region or topic, then returns it to the caller. bindViews
 * wires the search field, confirm button and list. loadRegions fetches results for the current
 * search text and flattens them into regionEntities, the list the adapter shows. Picking an item
 * calls updateSelection to flag matching rows and stores the choice; confirm returns it as a
 * RESULT_OK extra. Each new search clears the choice, and a global layout listener keeps the
 * bottom bar above the soft keyboard.
 */
package com.dortabex.center.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.CommunityAllRegionDataEntity;
import com.dortabex.center.bean.CommunityAllRegionDataEntity.FollowRegionListBean;
import com.dortabex.center.bean.CommunityAllRegionDataEntity.RegionListBean;
import com.dortabex.center.bean.CommunityAllRegionEntity;
import com.dortabex.center.bean.CommunityTopicListBean;
import com.dortabex.center.bean.SelectRegionTopicBean;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.callback.SimpleTextWatcher;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter.RegionAdapter;
import com.dortabex.center.ui.fragment.base.BaseImmersiveFragmentActivity;
import com.dortabex.center.ui.widget.ScrimInsetsFrameLayout;
import com.dortabex.center.ui.widget.WrapContentLinearLayoutManager;
import com.dortabex.center.utils.WindowParamsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * activity 用于选择发布动态的所在地或者话题
 */
public class SelectRegionActivity extends BaseImmersiveFragmentActivity {

    private EditText searchEdit;
    private TextView confirmButton;
    /**
     * Flattened rows for the adapter. loadRegions clears and refills this one instance on every
     * reply, and updateSelection walks it to set the radio flags.
     */
    private List<CommunityAllRegionEntity> regionEntities = new ArrayList<>();
    private RecyclerView recyclerView;
    private RegionAdapter adapter;
    /**
     * The chosen item, or null. confirmButton's selected state mirrors whether one is set, and
     * that state gates the confirm click.
     */
    private SelectRegionTopicBean selectedTopic;
    private ScrimInsetsFrameLayout rootView;
    private RelativeLayout bottomLayout;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_select_region;
    }

    @Override
    protected void bindViews() {
        findViewAttachOnclick(R.id.iv_back);
        findViewAttachOnclick(R.id.tv_search);
        confirmButton = (TextView) findViewAttachOnclick(R.id.tv_confirm);
        searchEdit = (EditText) findView(R.id.et_search);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts a fresh search, which also drops the current choice.
                loadRegions();
            }
        });
        bottomLayout = (RelativeLayout) findView(R.id.bottom_layout);
        rootView = (ScrimInsetsFrameLayout) findView(R.id.root_view);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = WindowParamsUtils.getScreenHeight(SelectRegionActivity.this);
                // Runs on every layout pass and compares the visible frame's bottom with the full
                // screen height. Example: on a 1920-high screen with r.bottom at 1100, the gap is
                // 820, so the bar is laid out from 1100 minus its height down to 1100. A gap of
                // 100 or less puts the bar back at the screen bottom.
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference > 100) {
                    //软件盘弹起来了
                    bottomLayout.layout(0, r.bottom - bottomLayout.getHeight(), WindowParamsUtils.getScreenWidth(SelectRegionActivity.this), r.bottom);
                } else {
                    //键盘没有弹起来
                    bottomLayout.layout(0, screenHeight - bottomLayout.getHeight(), WindowParamsUtils.getScreenWidth(SelectRegionActivity.this), screenHeight);
                }
            }
        });
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The adapter reports a picked item here. Flags are updated across all rows first, then
        // the choice is stored and the confirm button follows it.
        adapter = new RegionAdapter(regionEntities, this, new RegionAdapter.OnTopicSelectListener() {
            @Override
            public void onTopicSelect(SelectRegionTopicBean selectRegionTopicBean) {
                updateSelection(selectRegionTopicBean);
                selectedTopic = selectRegionTopicBean;
                confirmButton.setSelected(selectedTopic != null);
            }
        });
        recyclerView.setAdapter(adapter);
        loadRegions();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_confirm) {
            //点击了确定之后，结果往上面传
            if (confirmButton.isSelected()) {
                // A tap while nothing is chosen does nothing. Otherwise the chosen bean goes back
                // under the "selectRegionTopicBean" key.
                Intent intent = new Intent();
                intent.putExtra("selectRegionTopicBean", selectedTopic);
                setResult(RESULT_OK, intent);
                finish();
            }

        } else if (id == R.id.tv_search) {
            loadRegions();
        }
    }

    /**
     * 加载话题
     */
    private void loadRegions() {
        //清空之前的选中状态
        selectedTopic = null;
        confirmButton.setSelected(false);
        // The keyword is read once and captured. The reply is therefore laid out for the text that
        // was searched, even if the field has changed since.
        final String keyword = searchEdit.getText().toString();
        String accountName = PreferenceHelper.getInstance().getString("key_account_name", "");
        accountName = StringUtils.decode(accountName);
        ApiClient.getInstance().searchRegions(accountName, keyword, new ResponseCallback<BaseDataResult<CommunityAllRegionDataEntity>>() {
            @Override
            public void onFailure(BaseDataResult<CommunityAllRegionDataEntity> result) {
            }

            @Override
            public void onSuccess(BaseDataResult<CommunityAllRegionDataEntity> result, boolean isLocalData) {
                CommunityAllRegionDataEntity enty = result.getData();
                List<FollowRegionListBean> followRegionList = enty.getFollowRegionList();
                List<RegionListBean> regionList = enty.getRegionList();
                List<CommunityTopicListBean> topicList = enty.getTopicList();
                // Which parts of the reply are used depends on the keyword. With no keyword,
                // topics are ignored; the followed regions become one type-1 row, followed by one
                // row per region with no type set. With a keyword, followed regions are ignored;
                // topics become type-4 rows and regions type-5 rows.
                regionEntities.clear();
                if (TextUtils.isEmpty(keyword)) {
                    if (followRegionList != null && followRegionList.size() > 0) {
                        CommunityAllRegionEntity regionEntity = new CommunityAllRegionEntity();
                        regionEntity.setFollowRegionList(followRegionList);
                        regionEntity.setType(1);
                        regionEntities.add(regionEntity);
                    }
                    if (regionList != null) {
                        for (RegionListBean item : regionList) {
                            CommunityAllRegionEntity regionEntity = new CommunityAllRegionEntity();
                            regionEntity.setRegionListBean(item);
                            regionEntities.add(regionEntity);
                        }
                    }
                } else {
                    if (topicList != null && topicList.size() > 0) {
                        for (CommunityTopicListBean item : topicList) {
                            CommunityAllRegionEntity regionEntity = new CommunityAllRegionEntity();
                            // Example: keyword "ab" with topics t1 and t2 and region r1 gives rows
                            // t1 (type 4, title shown), t2 (type 4) and r1 (type 5, group letter
                            // shown).
                            if (topicList.indexOf(item) == 0) {
                                item.setShowTitle(true);
                            }
                            regionEntity.setTopicListBean(item);
                            regionEntity.setType(4);
                            regionEntities.add(regionEntity);
                        }
                    }
                    if (regionList != null) {
                        for (RegionListBean item : regionList) {
                            CommunityAllRegionEntity regionEntity = new CommunityAllRegionEntity();
                            if (regionList.indexOf(item) == 0) {
                                regionEntity.setShowGroupLetter(true);
                            }
                            regionEntity.setRegionListBean(item);
                            regionEntity.setType(5);
                            regionEntities.add(regionEntity);
                        }
                    }
                }
                // The adapter receives the rebuilt list together with the keyword it was built
                // for.
                updateGroupLetters();
                adapter.setData(regionEntities, keyword);
            }
        });
    }

    /**
     * Walks the rows in order, looking only at type-3 rows. It shows the group letter on the first
     * of them and on any whose letter differs from the previous type-3 row, so letters A, A, B
     * give true, false, true. Letters of type-3 rows after the first must be non-null, since
     * equals is called on them.
     */
    private void updateGroupLetters() {
        String currentLetter = "";
        boolean isFirst = true;
        for (CommunityAllRegionEntity item : regionEntities) {
            if (item == null) {
                continue;
            }
            if (3 == item.getType()) {
                String letter = item.getLetter();
                if (isFirst) {
                    item.setShowGroupLetter(true);
                } else {
                    item.setShowGroupLetter(!letter.equals(currentLetter));
                }
                isFirst = false;
                currentLetter = letter;
            }
        }
    }

    /**
     * 用于确定唯一选中
     */
    private void updateSelection(SelectRegionTopicBean selectRegionTopicBean) {
        // Every candidate is set to true or false, so any earlier choice is cleared. Only items
        // whose name and id both equal the picked bean's stay selected. selectRegionTopicBean must
        // be non-null, since its getters are called for every row.
        for (CommunityAllRegionEntity item : regionEntities) {
            List<FollowRegionListBean> followRegionList = item.getFollowRegionList();
            if (followRegionList != null && !followRegionList.isEmpty()) {
                //cell_type_1
                for (FollowRegionListBean data : followRegionList) {
                    // A type-1 row holds the whole followed list, so each followed region inside
                    // it is checked on its own.
                    data.setRadioSelect(data.getRegionName().equals(selectRegionTopicBean.getRegionName()) && data.getRegionId().equals(selectRegionTopicBean.getRegionId()));
                }
            } else {
                if (item.getTopicListBean() != null) {
                    //cell_type_4
                    CommunityTopicListBean topicListBean = item.getTopicListBean();
                    // Topic rows match title against topicsName and topicId against topicsId.
                    topicListBean.setRadioSelect(topicListBean.getTitle().equals(selectRegionTopicBean.getTopicsName()) && topicListBean.getTopicId().equals(selectRegionTopicBean.getTopicsId()));
                } else {
                    // Any other row is compared by its own region name and id.
                    item.setRadioSelect(item.getRegionName().equals(selectRegionTopicBean.getRegionName()) && item.getRegionId().equals(selectRegionTopicBean.getRegionId()));
                }
            }
        }
        // Re-sends the list with the current search text so the adapter redraws the new flags.
        adapter.setData(regionEntities, searchEdit.getText().toString());
    }

}
