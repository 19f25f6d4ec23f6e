/*
 * Checks the rules behind the main screen one at a time, without launching MainActivity. The rules
 * covered are MainTab order, how JPush intents and UMessageDispatcher route a tap, queued score
 * tips, Otto logout events, LitePal and preference storage, NetworkChangeReceiver toasts and
 * device activation, and LinkDispatcher's click reporting. Receivers are invoked directly with the
 * application context, and nextStarted() then reads the activity that the application's shadow
 * recorded. Each test runs against its own StubServer and starts with the static pending score
 * list emptied.
 */
package com.dortabex.center.mainscreen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.LinkDispatcher;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.CoordinateDatabaseBean;
import com.dortabex.center.bean.PackageNameIdMappingTable;
import com.dortabex.center.business.activate.PackageMappingManager;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.LoginOutEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.receiver.NetworkChangeReceiver;
import com.dortabex.center.receiver.PushReceiver;
import com.dortabex.center.receiver.UMessageDispatcher;
import com.dortabex.center.ui.activity.MainActivity;
import com.dortabex.center.ui.activity.SubActivity;
import com.dortabex.center.ui.activity.WebViewActivity;
import com.dortabex.center.ui.fragment.CommunityMainFragment;
import com.dortabex.center.ui.fragment.DeviceFragment;
import com.dortabex.center.ui.fragment.KeyPositionSquareFragment;
import com.dortabex.center.ui.fragment.PersonalCenterFragment;
import com.dortabex.center.ui.tools.MainTab;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import stubserver.MainScreenActions;
import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the main screen rests on: tab order, push dispatch, the local store and the package
 * mapping.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class MainScreenRulesTest {

    private StubServer server;
    /**
     * The Robolectric application; it is the context passed to receivers and the place where
     * started activities are recorded.
     */
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // pendingScoreMessages is static and can still hold entries from an earlier test, so it is
        // emptied before the singleton-list assertion in scoreTipIsQueuedUntilTheMainScreenRuns.
        ZApplication.pendingScoreMessages.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent nextStarted() {
        // Idles first because a receiver may post its startActivity to the main thread, and
        // reading before that would return null.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call consumes the oldest recorded start, so consecutive calls return successive
        // intents and then null once none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tabsFollowTheBottomBarOrder() {
        MainTab[] tabs = MainTab.values();
        assertEquals(4, tabs.length);
        // Index i is the tab's position in the bottom bar, from DeviceFragment at 0 to
        // CommunityMainFragment at 3.
        assertEquals(DeviceFragment.class, tabs[0].getClz());
        assertEquals(KeyPositionSquareFragment.class, tabs[1].getClz());
        assertEquals(PersonalCenterFragment.class, tabs[2].getClz());
        assertEquals(CommunityMainFragment.class, tabs[3].getClz());
    }

    @Test
    public void jpushTapOpensTheScreenItNames() {
        // Event 9 carries a URL in eventid, and that URL must reach WebViewActivity unchanged as
        // its "url" extra.
        new PushReceiver().onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"event\":9,\"eventid\":\"https://web.example/a.html\"}"));
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://web.example/a.html", web.getStringExtra("url"));

        // Event 5 with an id must show a toast naming the event and open SubActivity with
        // fragment_type 4116.
        new PushReceiver().onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"event\":5,\"eventid\":\"301\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("收到推送event:5", ShadowToast.getTextOfLatestToast());
        Intent game = nextStarted();
        assertEquals(SubActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(4116, game.getIntExtra("fragment_type", 0));

        // Event 15 has no eventid and must reopen MainActivity with index 1 and isindex true.
        new PushReceiver().onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"event\":15}"));
        Intent shop = nextStarted();
        assertEquals(MainActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1, shop.getIntExtra("index", -1));
        assertTrue(shop.getBooleanExtra("isindex", false));
    }

    @Test
    public void scoreTipIsQueuedUntilTheMainScreenRuns() {
        // Fixes the static AppState.isDownloadPaused to false before the push, so the outcome does
        // not depend on what an earlier test left in it.
        AppState.isDownloadPaused = false;
        new PushReceiver().onReceive(app, push(JPushInterface.ACTION_MESSAGE_RECEIVED,
                "{\"event\":14,\"pushTitle\":\"签到奖励\",\"gameScore\":5,\"gameScoreType\":1}"));
        // The tip is queued as title, score and type joined by '#': pushTitle, gameScore 5 and
        // gameScoreType 1 give the single entry shown here.
        assertEquals(Collections.singletonList("签到奖励#5#1"), ZApplication.pendingScoreMessages);
    }

    @Test
    public void forcedLogoutPostsItsMessage() {
        final List<String> messages = new ArrayList<>();
        // An anonymous Otto subscriber that collects the msg of every LoginOutEvent posted while
        // it is registered.
        Object listener = new Object() {
            @Subscribe
            public void on(LoginOutEvent event) {
                messages.add(event.getMsg());
            }
        };
        BusProvider.register(listener);
        try {
            new PushReceiver().onReceive(app, push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"event\":403,\"memo\":\"账号在别处登录\"}"));
            // The idle lets an event posted to the main thread reach the subscriber before it is
            // unregistered.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Unregistering in finally keeps the bus from holding this subscriber if the dispatch
            // throws.
            BusProvider.unregister(listener);
        }
        // The memo of event 403 must arrive as the only logout message.
        assertEquals(Collections.singletonList("账号在别处登录"), messages);
    }

    @Test
    public void umengPushWaitsForTheFirstEntryAndFallsBackToMain() {
        // While first_enter is true, a dispatch must start nothing, even with a well-formed body.
        PreferenceHelper.getInstance().putBoolean("first_enter", true);
        UMessageDispatcher.getInstance().dispatch("4", "{\"type\":0,\"url\":\"https://web.example/b.html\"}");
        assertNull(nextStarted());

        PreferenceHelper.getInstance().putBoolean("first_enter", false);
        // Once first_enter is false, a body that is not JSON must still start an activity, with
        // MainActivity as the fallback.
        UMessageDispatcher.getInstance().dispatch("3", "not json");
        Intent fallback = nextStarted();
        assertNotNull(fallback);
        assertEquals(MainActivity.class.getName(), fallback.getComponent().getClassName());
    }

    @Test
    public void localStoreKeepsWhatIsSaved() {
        // Clearing the table first makes the row count below exactly the one row saved here.
        LitePal.deleteAll(CoordinateDatabaseBean.class);
        CoordinateDatabaseBean bean = new CoordinateDatabaseBean();
        bean.setPackageName("com.tencent.tmgp.pubgmhd");
        bean.setKeyName("A");
        bean.setX(10);
        bean.setY(20);
        // LitePal's save() returns true only when the row was written.
        assertTrue(bean.save());
        List<CoordinateDatabaseBean> rows = LitePal.findAll(CoordinateDatabaseBean.class);
        assertEquals(1, rows.size());
        assertEquals(20, rows.get(0).getY());
        // deleteAll returns the number of deleted rows, 1 here, and leaves the table empty for
        // later tests.
        assertEquals(1, LitePal.deleteAll(CoordinateDatabaseBean.class));
    }

    @Test
    public void packageMappingIsKept() {
        PackageNameIdMappingTable.NameIdMappingTable row = new PackageNameIdMappingTable.NameIdMappingTable();
        row.setPackageName("com.example.game");
        row.setGameId("77");
        // setMappings must both answer lookups and persist the list under "package_mapping"; the
        // check only looks for the package name inside the stored string.
        PackageMappingManager.getInstance().setMappings(Collections.singletonList(row));
        assertEquals("77", PackageMappingManager.getInstance().getGameId("com.example.game"));
        assertTrue(PreferenceHelper.getInstance().getString("package_mapping", "").contains("com.example.game"));
    }

    @Test
    public void networkLossShowsItsToast() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the broadcast must make the receiver show the check_network
        // toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkReturnActivatesTheDeviceOnce() throws Exception {
        // With no stored key_device_id, a connectivity broadcast must register the device with the
        // server and store the new id.
        PreferenceHelper.getInstance().remove("key_device_id");
        new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !PreferenceHelper.getInstance().getString("key_device_id", "").isEmpty());
        String deviceId = PreferenceHelper.getInstance().getString("key_device_id", "");
        // The size of the server's devices array after the first activation is the baseline for
        // the second broadcast.
        int devices = server.store().getAsJsonArray("devices").size();
        new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The sleep and the idle give a second activation request time to run; an unchanged id and
        // device count show that the broadcast registered nothing new.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(deviceId, PreferenceHelper.getInstance().getString("key_device_id", ""));
        assertEquals(devices, server.store().getAsJsonArray("devices").size());
    }

    @Test
    public void linkDispatchOpensTheTargetAndReportsTheClick() throws Exception {
        // The app's callers pass their Activity (banners, dialogs, device cards).
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A URL with 2, 0 and id "81" must open WebViewActivity on that URL and report one click
        // for "81" to the server.
        LinkDispatcher.dispatchLink(activity, "https://web.example/x.html", 2, 0, "81");
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://web.example/x.html", web.getStringExtra("url"));
        waitFor(() -> server.area(MainScreenActions.class).clicks("81") == 1);

        // The target "301" with 1, 1 and id "0" must open fragment_type 4116, and 300 ms later no
        // click may have been counted for "0".
        LinkDispatcher.dispatchLink(activity, "301", 1, 1, "0");
        assertEquals(4116, nextStarted().getIntExtra("fragment_type", 0));
        Thread.sleep(300);
        assertEquals(0, server.area(MainScreenActions.class).clicks("0"));
    }

    /**
     * Polls the condition every 20 ms for up to 8000 ms, idling the main looper before each check
     * of the deadline; fail throws, so a condition still false after about 400 polls ends the
     * test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Builds the intent a JPush receiver gets: the action, plus the JSON text under EXTRA_EXTRA.
     */
    private static Intent push(String action, String extras) {
        Intent intent = new Intent(action);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        return intent;
    }
}
