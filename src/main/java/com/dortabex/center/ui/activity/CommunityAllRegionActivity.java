package com.dortabex.center.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dortabex.center.R;
import com.dortabex.center.ui.fragment.AllRegionFragment;
import com.dortabex.center.ui.fragment.base.BaseImmersiveFragmentActivity;

/**
 * 全部分区: hosts AllRegionFragment under a title bar.
 */
public class CommunityAllRegionActivity extends BaseImmersiveFragmentActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, CommunityAllRegionActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_community_all_region;
    }

    @Override
    protected void bindViews() {
        findViewAttachOnclick(R.id.comment_back);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, AllRegionFragment.newInstance()).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comment_back) {
            finish();
        }
    }
}
