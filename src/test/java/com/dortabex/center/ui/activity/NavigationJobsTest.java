/*
 * Drives page routing through SubActivity under Robolectric. LoginNavigator or a hand-built intent
 * puts an integer page code in the fragment_type extra, and SubActivity places the matching
 * fragment in sub_container. The tests check which fragment appears, its arguments, the shared
 * title bar and what an unmapped code does. Robolectric only records a started activity, so each
 * test rebuilds it from getNextStartedActivity before inspecting it. WebViewActivity is checked
 * for loading the URL and showing the title that its intent supplies.
 */
package com.dortabex.center.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.TestServer;
import com.dortabex.center.ui.fragment.ConnectDetailFragment;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.fragment.SettingFragment;
import com.dortabex.center.ui.fragment.UserFollowFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class NavigationJobsTest {

    /**
     * Builds SubActivity with the given intent and runs it through setup(). It then returns
     * whatever fragment sits in sub_container, or null if none was added.
     */
    private static Fragment shownPage(Intent intent) {
        FragmentActivity page = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        return page.getSupportFragmentManager().findFragmentById(R.id.sub_container);
    }

    @Test
    public void openSubPageShowsTheMappedPageWithItsArguments() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.openSubPage(caller, 4101);
        assertTrue(shownPage(shadowOf(caller).getNextStartedActivity()) instanceof SettingFragment);

        // Unlike openSubPage, this call carries values into the fragment, and the assertions below
        // read them back from its arguments bundle under the keys requestType and userId.
        LoginNavigator.openRequestTypePage(caller, 2, "1001");
        Fragment follow = shownPage(shadowOf(caller).getNextStartedActivity());
        assertTrue(follow instanceof UserFollowFragment);
        Bundle args = follow.getArguments();
        assertEquals(2, args.getInt("requestType"));
        assertEquals("1001", args.getString("userId"));
    }

    @Test
    public void connectDetailPageOpensThePadTest() {
        // This page is built while a stub server runs. Its fragment arguments travel as a Bundle
        // nested under the args extra rather than as flat extras.
        StubServer server = TestServer.start();
        Bundle args = new Bundle();
        args.putString("id", "101");
        args.putString("typeName", "BTP-G2 游戏手柄");
        Intent intent = new Intent(ZApplication.getAppContext(), SubActivity.class).putExtra("fragment_type", 4256).putExtra("args", args);
        FragmentActivity page = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.sub_container) instanceof ConnectDetailFragment);
        // The click must start CheckHandlerActivity. Because that activity is only recorded and
        // not launched, the test compares the class name of the recorded intent's component.
        page.findViewById(R.id.tv_hand_check).performClick();
        assertEquals(CheckHandlerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        server.stop();
    }

    @Test
    public void aTitledPageHasOneBarWhoseBackCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.openSubPage(caller, 4113);
        FragmentActivity search = Robolectric.buildActivity(SubActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Code 4113 is expected to show no shared title bar, while 4101 shows it with its title
        // text. Visibility of the bar therefore depends on the page code.
        assertEquals(View.GONE, search.findViewById(R.id.base_title_bar).getVisibility());
        LoginNavigator.openSubPage(caller, 4101);
        FragmentActivity setting = Robolectric.buildActivity(SubActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.base_title_bar).getVisibility());
        assertEquals("设置", ((TextView) setting.findViewById(R.id.base_title_text)).getText().toString());
        // The bar's back view is expected to call finish() on the hosting activity, which
        // isFinishing then reports.
        setting.findViewById(R.id.base_title_back).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void anUnknownPageCodeFinishes() {
        // Adding 100000 gives a code that no page answers to. SubActivity is expected to finish
        // during setup instead of showing an empty container.
        Intent intent = new Intent(ZApplication.getAppContext(), SubActivity.class).putExtra("fragment_type", 4099 + 100000);
        Activity page = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webViewActivityLoadsTheUrlItIsGiven() {
        Intent intent = new Intent(ZApplication.getAppContext(), WebViewActivity.class)
                .putExtra("url", "https://www.gamepad-web.example/faq/index.html")
                .putExtra("barTitle", "帮助");
        Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.web_view);
        assertEquals("https://www.gamepad-web.example/faq/index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("帮助", ((android.widget.TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }
}
