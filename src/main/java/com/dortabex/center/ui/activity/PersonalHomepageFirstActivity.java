/*
 * Hosts the personal home page fragment full-screen: the static start packs the user id and tab
 * into the intent, and onCreate unpacks them into a new fragment only on a fresh start, leaving
 * the framework to restore it after recreation.
 */
package com.dortabex.center.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dortabex.center.R;
import com.dortabex.center.ui.fragment.PersonalHomeFragment;

/**
 * 个人主页: hosts PersonalHomeFragment for the user id and the tab it is started with
 */
public class PersonalHomepageFirstActivity extends AppCompatActivity {

    public static void start(Context context, String userId, int tab) {
        Intent intent = new Intent(context, PersonalHomepageFirstActivity.class);
        intent.putExtra("uid", userId);
        intent.putExtra("tab", tab);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs the new-task flag or the framework throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // On recreation the fragment manager has already restored the existing fragment, so
        // replacing it here would throw that restored instance away.
        if (savedInstanceState == null) {
            String userId = getIntent().getStringExtra("uid");
            // Without a "tab" extra the fragment opens on tab 1.
            int tab = getIntent().getIntExtra("tab", 1);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, PersonalHomeFragment.newInstance(userId, tab))
                    .commit();
        }
    }
}
