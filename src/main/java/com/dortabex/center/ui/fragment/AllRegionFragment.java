/*
 * Loads all forum regions for the stored account and flattens them into one adapter list: a
 * followed-regions block (type 1), a recommended block (type 2), then one entry per region.
 * updateGroupLetters sets which region entries show a group letter. The list is rebuilt from
 * scratch on every onResume and whenever the adapter reports a follow change.
 */
package com.dortabex.center.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.CommunityAllRegionDataEntity;
import com.dortabex.center.bean.CommunityAllRegionEntity;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter.RegionAdapter2;
import com.dortabex.center.ui.fragment.base.BaseRecyclerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部版块
 */
public class AllRegionFragment extends BaseRecyclerFragment {
    private RegionAdapter2 adapter;
    /**
     * Replaced by a new list on each successful load; the adapter gets that new list through
     * setData.
     */
    private List<CommunityAllRegionEntity> regionEntries;


    @Override
    protected int getLayoutId() {
        return R.layout.all_region_fragment;
    }

    protected RecyclerView.Adapter createRecyclerAdapter() {
        return createAdapter();
    }

    @Override
    public void readArguments() {
        // The returned bundle is not read; newInstance supplies an empty one.
        getArguments();
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);

    }

    protected RegionAdapter2 createAdapter() {
        // The adapter starts with an empty list, so it has a non-null list before the first
        // response arrives.
        regionEntries = new ArrayList<>();
        adapter = new RegionAdapter2(getActivity(), regionEntries);
        adapter.setFollowChangeListener(new RegionAdapter2.FollowChangeListener() {
            @Override
            public void onFollowChanged() {
                // Any follow change reloads the whole structure, because the followed block and
                // the region entries come from the same response.
                loadData();
            }
        });
        return adapter;
    }

    public static AllRegionFragment newInstance() {
        AllRegionFragment allRegionFragment = new AllRegionFragment();
        Bundle args = new Bundle();
        allRegionFragment.setArguments(args);
        return allRegionFragment;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The stored account name, or an empty string, is sent as the uid, with an empty second
        // argument.
        String uid = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        ApiClient.getInstance().searchRegions(uid,"",new ResponseCallback<BaseDataResult<CommunityAllRegionDataEntity>>() {
            @Override
            public void onFailure(BaseDataResult<CommunityAllRegionDataEntity> result) {
            }

            @Override
            public void onError() {
                finishLoading();
            }

            @Override
            public void onSuccess(BaseDataResult<CommunityAllRegionDataEntity> result, boolean isFromCache) {

                CommunityAllRegionDataEntity data = result.getData();
                List<CommunityAllRegionDataEntity.FollowRegionListBean> followRegionList = data.getFollowRegionList();
                List<CommunityAllRegionDataEntity.RecommendRegionListBean> recommendRegionList = data.getRecommendRegionList();
                List<CommunityAllRegionDataEntity.RegionListBean> regionList = data.getRegionList();

                // Order is fixed: followed block, recommended block, then regions. With both
                // blocks present and 5 regions the list holds 7 entries, with the regions at
                // positions 2 to 6.
                regionEntries = new ArrayList<>();
                // A null or empty followed or recommended list adds no block at all, so the region
                // entries move up.
                if (followRegionList != null && followRegionList.size() > 0) {
                    CommunityAllRegionEntity communityAllRegionEntity = new CommunityAllRegionEntity();
                    communityAllRegionEntity.setFollowRegionList(followRegionList);
                    communityAllRegionEntity.setType(1);
                    regionEntries.add(communityAllRegionEntity);
                }

                if (recommendRegionList != null && recommendRegionList.size() > 0) {//热门推荐
                    CommunityAllRegionEntity communityAllRegionEntity = new CommunityAllRegionEntity();
                    communityAllRegionEntity.setRecommendRegionList(recommendRegionList);
                    communityAllRegionEntity.setType(2);
                    regionEntries.add(communityAllRegionEntity);
                }

                // Region entries get type 3 here; only entries whose getType() returns 3
                // get group letters below.
                if (regionList != null) {
                    for (int i = 0; i < regionList.size(); i++) {
                        CommunityAllRegionDataEntity.RegionListBean regionListBean = regionList.get(i);
                        CommunityAllRegionEntity entity = new CommunityAllRegionEntity();
                        entity.setRegionListBean(regionListBean);
                        entity.setType(3);
                        regionEntries.add(entity);
                    }
                }

                // This must run after the list is fully built and before setData, so the letter
                // flags are set when the adapter binds the rows.
                updateGroupLetters();

                adapter.setData(regionEntries);
                finishLoading();

            }

            @Override
            public void onResponse(String data, int code) {
                super.onResponse(data, code);
                StringUtils.decode(data);
            }
        });


    }


    /**
     * Walks entries in list order and looks only at type 3. The first such entry always shows its
     * letter; each later one shows it only when it differs from the previous type-3 entry's
     * letter. Example: letters A, A, B give true, false, true. Entries of other types neither
     * break nor reset this run.
     */
    private void updateGroupLetters() {
        // isFirstChar turns true once the first type-3 entry has been handled.
        boolean isFirstChar = false;
        String lastLetter = "";
        for (int k = 0; k < regionEntries.size(); k++) {
            CommunityAllRegionEntity entity = regionEntries.get(k);
            if (entity == null || 3 != entity.getType()) {
                continue;
            }
            String letter = entity.getLetter();

            if (!isFirstChar) {
                entity.setShowGroupLetter(true);
            } else {
                if (letter.equals(lastLetter)) {
                    entity.setShowGroupLetter(false);
                } else {
                    entity.setShowGroupLetter(true);
                }
            }
            isFirstChar = true;
            lastLetter = letter;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from another screen always shows fresh follow
        // state.
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
