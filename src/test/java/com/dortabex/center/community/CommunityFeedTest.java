/*
 * Stores a test account in the shared preference store, starts the test server, opens
 * MainActivity, switches to the community tab and then waits for the recommend list to hold its
 * twelve rows and for the floating activity icon to become visible. Each condition goes through
 * waitFor because the feed is loaded from the server after the screen is built.
 */
package com.dortabex.center.community;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static com.dortabex.center.Waits.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The community tab: recommend feed (banner, followed regions, posts, floating activity icon).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class CommunityFeedTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The account and user id go in through StringUtils.encode because they are read back
        // through StringUtils.decode, the round trip CoreUtilTest checks.
        PreferenceHelper.getInstance().putString("key_account_name", StringUtils.encode("tester@dortabex.com"));
        PreferenceHelper.getInstance().putString("key_user_id", StringUtils.encode("1001"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recommendFeedShowsBannerRegionsAndPosts() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rl_community).performClick();
        waitFor("community tab", () -> activity.findViewById(R.id.view_pager) != null);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // Clicking the community button must leave the pager on index 1, the page the rest of the
        // test reads.
        assertEquals(1, pager.getCurrentItem());
        waitFor("recommend rows", () -> {
            View page = pager.getChildAt(1) == null ? null : pager.findViewById(R.id.float_layout);
            RecyclerView list = null;
            // Scans every attached page instead of reading child 1 directly, since ViewPager child
            // order need not match page index; the list is taken from whichever page holds
            // float_layout.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i).findViewById(R.id.float_layout);
                if (child != null) {
                    list = (RecyclerView) pager.getChildAt(i).findViewById(R.id.recycler_view);
                }
            }
            // banner row, followed-regions row and ten posts
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 12;
        });
        waitFor("activity icon", () -> pager.findViewById(R.id.float_layout).getVisibility() == View.VISIBLE);
    }
}
