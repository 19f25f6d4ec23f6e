/*
 * Hosts a CreativeOfficerFragment chosen by an int type from the launch intent, with a back button
 * that closes the activity. bindViews reads type before building the fragment, because
 * createFragment passes it to CreativeOfficerFragment.newInstance.
 */
package com.dortabex.center.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dortabex.center.R;
import com.dortabex.center.ui.fragment.CreativeOfficerFragment;
import com.dortabex.center.ui.fragment.base.BaseImmersiveFragmentActivity;

public class CreativeOfficerWebActivity extends BaseImmersiveFragmentActivity implements View.OnClickListener{

    private int type;

    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, CreativeOfficerWebActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initBeforeSetContentView() {
        super.initBeforeSetContentView();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersive(this);
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.creative_officer_activity;
    }

    private CreativeOfficerFragment createFragment() {
        return CreativeOfficerFragment.newInstance(type);
    }

    @Override
    protected void bindViews() {
        // Must come before the transaction, because createFragment reads this field. A launch
        // without the extra gets type 1.
        type = this.getIntent().getIntExtra("type",1);
        try {
            // If commitAllowingStateLoss throws IllegalArgumentException, a new fragment is built
            // and added with a plain commit().
            getSupportFragmentManager().beginTransaction().replace(R.id.onef, createFragment()).commitAllowingStateLoss();
        } catch (IllegalArgumentException e) {
            getSupportFragmentManager().beginTransaction().replace(R.id.onef, createFragment()).commit();
        }
        ImageView commentBack = findView(R.id.comment_back);
        commentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {

    }
}
