/*
 * Drives MainActivity under Robolectric against a StubServer that each test starts and stops, and
 * checks what a user sees on the main screen: tab titles, the first-run tip, the key-tab guide,
 * startup sync results in preferences and LitePal, the alert banner, the publish button and exit
 * on back. launch() builds and resumes a fresh MainActivity, then drains the main looper. Tests
 * that launch twice rely on preferences and on the shown-dialog record, both of which persist
 * within a single test.
 */
package com.dortabex.center.mainscreen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.CoordinateDatabaseBean;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.ui.activity.CommunityPushActivity;
import com.dortabex.center.ui.activity.MainActivity;
import com.dortabex.center.ui.tools.MainTab;
import com.dortabex.center.ui.widget.AlertBannerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static com.dortabex.center.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's jobs from a clean start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class MainScreenJobsTest {

    private StubServer server;

    @Before
    public void setUp() {
        // Each test starts its own server, and tearDown stops it after the test whether the test
        // passed or failed.
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MainActivity launch() {
        // setup() carries the activity through create, start and resume and makes it visible; the
        // controller is not kept, so the activity is never destroyed here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // Runs the tasks the activity posted to the main thread during startup, so the views those
        // tasks change are in their final state before any assertion reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void firstLaunchShowsFourTabsAndTheTipOnce() {
        MainActivity activity = launch();
        FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(R.id.mineTabHost);
        // Expects exactly four tabs, one per MainTab constant.
        assertEquals(4, tabHost.getTabWidget().getTabCount());
        for (int i = 0; i < 4; i++) {
            TextView title = tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tvTabTitle);
            // Tab i must show the string resource of MainTab.values()[i], so the bar follows the
            // enum's declaration order; for example, tab 0 carries the title of the first
            // constant.
            assertEquals(activity.getString(MainTab.values()[i].getResName()), title.getText().toString());
        }
        View tip = activity.findViewById(R.id.look_rl);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Dismissing the tip must hide it and store false under "first_300", a key that reads as
        // true while it is absent.
        activity.findViewById(R.id.first_tip_know).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        assertFalse(PreferenceHelper.getInstance().get("first_300", true));

        // A second launch in the same test reads that stored flag, so the tip must stay hidden.
        MainActivity second = launch();
        assertEquals(View.GONE, second.findViewById(R.id.look_rl).getVisibility());
    }

    @Test
    public void keyTabGuideShowsUntilFinished() {
        MainActivity activity = launch();
        View mask = activity.findViewById(R.id.hollowOutMaskView);
        // Opening the key tab shows the hollow-out mask, and the three next buttons walk the guide
        // to its end.
        activity.findViewById(R.id.rl_index_key).performClick();
        assertEquals(View.VISIBLE, mask.getVisibility());
        activity.findViewById(R.id.next_text0).performClick();
        activity.findViewById(R.id.next_text1).performClick();
        activity.findViewById(R.id.next_text2).performClick();
        assertEquals(View.INVISIBLE, mask.getVisibility());
        // Once the guide is finished, leaving for the home tab and coming back must not show the
        // mask again.
        activity.findViewById(R.id.rl_index_home).performClick();
        activity.findViewById(R.id.rl_index_key).performClick();
        assertEquals(View.INVISIBLE, mask.getVisibility());
    }

    @Test
    public void startupSyncStoresTheAnswers() throws Exception {
        launch();
        // Each wait polls until a startup request has written its answer: the third-party login
        // flag, the region list, and at least one coordinate row in LitePal.
        waitFor("login flag", () -> PreferenceHelper.getInstance().getString("third_login_is_show", "").contains("wechat"));
        waitFor("regions", () -> !PreferenceHelper.getInstance().getString("bbsIndexRegion", "").isEmpty());
        waitFor("coordinates", () -> LitePal.findAll(CoordinateDatabaseBean.class).size() > 0);
    }

    @Test
    public void alertBannerShowsOnceADay() throws Exception {
        launch();
        // getShownDialogs keeps every dialog shown during this test, so the count only grows; the
        // first launch must add exactly one banner.
        waitFor("banner", () -> bannersShown() == 1);
        ShadowDialog.getLatestDialog().dismiss();
        launch();
        // The sleep gives a second banner request time to answer, and the idle runs its callbacks;
        // a count still at 1 shows that the banner was not shown again on the same day.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bannersShown());
    }

    private static int bannersShown() {
        // Counts only AlertBannerDialog instances among the dialogs shown in this test and ignores
        // every other dialog type.
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertBannerDialog) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void publishOpensThePostChooserAndTheTabStays() {
        MainActivity activity = launch();
        activity.findViewById(R.id.ll_push_post).performClick();
        // The publish button must start CommunityPushActivity while the current tab's fragment
        // stays inside tabContent.
        assertEquals(CommunityPushActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ViewGroup) activity.findViewById(R.id.tabContent)).getChildCount() > 0);
    }

    @Test
    public void doubleBackExits() {
        MainActivity activity = launch();
        // The first back press must only show the back_again toast; the idle lets that toast be
        // posted before it is read.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A second press right after the first, with the clock not moved, must leave the activity
        // finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
