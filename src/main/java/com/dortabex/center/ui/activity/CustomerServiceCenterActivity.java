/*
 * Shows the customer service center: a titled screen with a back arrow, a row of tabs built from
 * four string resources, and one CustomerServiceCenterFragment placed in fragment_container. Each
 * tab carries its 1-based type number as its tag. The fragment is set to type 1 before it is
 * attached. After that, every tab selection calls setType on that same instance, so only one
 * fragment ever exists and switching tabs reloads it instead of replacing it.
 */
package com.dortabex.center.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.ui.fragment.CustomerServiceCenterFragment;

/**
 * 客服中心: one tab per question type above one CustomerServiceCenterFragment, which setType
 * reloads for the chosen type
 */
public class CustomerServiceCenterActivity extends AppCompatActivity {

    /**
     * Array order sets both the tab order and the type numbers: index 0 becomes type 1 and index 3
     * becomes type 4.
     */
    private static final int[] TYPE_TITLES = {
            R.string.customer_service_type1, R.string.customer_service_type2,
            R.string.customer_service_type3, R.string.customer_service_type4
    };

    private CustomerServiceCenterFragment fragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, CustomerServiceCenterActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; from an
        // Activity the new screen simply joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service_center);
        setTitle(R.string.customer_service_center);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitle());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.customer_service_tabs);
        for (int i = 0; i < TYPE_TITLES.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(TYPE_TITLES[i]).setTag(i + 1));
        }
        fragment = CustomerServiceCenterFragment.newInstance();
        fragment.setType(1);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
        // The listener is registered after the tabs are added, so the automatic selection of the
        // first tab never reaches setType; the earlier setType(1) call covers that tab.
        // Reselecting the current tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                fragment.setType((Integer) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
