/*
 * Launches MainActivity against a stub server and checks its remaining jobs by driving them
 * through the event bus, the push and package receivers, key events and direct method calls. setUp
 * clears the UpdateManager singleton and the application's dialog state, and tearDown resets the
 * scan result, firmware number and key lock; all of these are static and would leak between tests.
 * Asynchronous work is awaited with a local waitFor that keeps idling the main looper. Results are
 * read from shown dialogs, toasts, view visibility, preferences and bus subscribers that are
 * registered only inside try-finally blocks.
 */
package com.dortabex.center.mainscreen;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.support.v4.app.FragmentTabHost;

import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.UpdateInfo;
import com.dortabex.center.business.activate.GameInfoCache;
import com.dortabex.center.business.activate.GameInstallRecord;
import com.dortabex.center.business.activate.UpdateManager;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.PackageInstallEvent;
import com.dortabex.center.business.otto.PackageUninstallEvent;
import com.dortabex.center.business.otto.PersonalCenterEvent;
import com.dortabex.center.business.otto.ToShopEvent;
import com.dortabex.center.business.otto.YouBIChangeEvent;
import com.dortabex.center.common.bean.GameInfo;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.receiver.PackageChangeReceiver;
import com.dortabex.center.receiver.PushReceiver;
import com.dortabex.center.ui.activity.MainActivity;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.widget.ConfirmDialog;
import com.dortabex.center.ui.widget.FloatingWidgetManager;
import com.dortabex.center.ui.widget.dialog.MessageDialog;
import com.dortabex.center.ui.widget.dialog.UpdateDialog;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import stubserver.PersonalActions;
import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's remaining jobs: update check, user-center dot and wallet, firmware badge,
 * push messages while the main screen runs, the package receiver and the back order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class MainScreenJobs2Test {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Nulling the private static instance forces a fresh UpdateManager, so update info from an
        // earlier test is not reused.
        setStatic(UpdateManager.class, "instance", null);
        ZApplication.currentDialog = null;
        // Clears the application's current dialog and its queue so each test starts with no dialog
        // pending.
        ZApplication.dialogQueue.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        AppState.lastScanResult = "";
        BleGattManager.firmwareNum = "";
        AppState.isKeyLocked = false;
    }

    /**
     * Writes a private field by reflection with a null receiver, so name must be a static field of
     * type.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Polls the condition for up to about 10 seconds of wall time; each round advances the main
     * looper 100 ms so delayed posts run, then sleeps 20 ms to give background threads time, and
     * fails with what was awaited on timeout.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Builds, creates, starts and resumes a MainActivity with an empty intent, then runs its
     * pending main-looper work.
     */
    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Signs in by storing the encoded account under key_account_name; the forced-logout test
     * expects this key to be emptied.
     */
    private static void signIn(String account) {
        PreferenceHelper.getInstance().putString("key_account_name", StringUtils.encode(account));
    }

    /**
     * True if any dialog shown so far is of the type and still showing, so a dismissed one does
     * not count.
     */
    private static boolean shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reaches into the stub PersonalActions' private db and sets appVersion.appver, so the stub's
     * later answers carry that version.
     */
    private void serverAppVersion(int appver) throws Exception {
        Field db = PersonalActions.class.getDeclaredField("db");
        db.setAccessible(true);
        ((JsonObject) db.get(server.area(PersonalActions.class))).getAsJsonObject("appVersion").addProperty("appver", appver);
    }

    @Test
    public void newerVersionShowsTheUpdateDialogFromTheSecondLaunch() throws Exception {
        // The first launch only fetches update info; the dialog must not appear until the second
        // launch.
        launch();
        waitFor("update info", () -> UpdateManager.getInstance().getUpdateInfo() != null);
        assertFalse(shown(UpdateDialog.class));

        launch();
        waitFor("update dialog", () -> shown(UpdateDialog.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_update_msg)).getText().toString().contains("新增主题皮肤"));
    }

    @Test
    public void manualCheckAnswersTheUpdateOrTheLatestVersion() throws Exception {
        MainActivity activity = launch();
        waitFor("update info", () -> UpdateManager.getInstance().getUpdateInfo() != null);
        // PersonalCenterEvent with 2 starts a manual check; with the stub's newer version, an
        // AlertDialog must show.
        BusProvider.post(new PersonalCenterEvent(2));
        waitFor("update alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());

        // With the manager's update info replaced by appver 0 and the server also at 0, a check
        // passing false adds no toast, while one passing true toasts last_version.
        UpdateInfo current = new UpdateInfo();
        current.setAppver(0);
        Field info = UpdateManager.class.getDeclaredField("updateInfo");
        info.setAccessible(true);
        info.set(UpdateManager.getInstance(), current);
        serverAppVersion(0);
        int toasts = ShadowToast.shownToastCount();
        activity.checkUpdate(false);
        assertEquals(toasts, ShadowToast.shownToastCount());
        activity.checkUpdate(true);
        assertEquals(activity.getString(R.string.last_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userCenterMessagesShowTheDotAndCoinsFollowYouBiChanges() throws Exception {
        // With the server at version 0, no newer version is offered during this test.
        serverAppVersion(0);
        signIn("tester@dortabex.com");
        MainActivity activity = launch();
        View dot = activity.findViewById(R.id.dot_view);
        waitFor("message dot", () -> dot.getVisibility() == View.VISIBLE);

        // Coins are reset to 0 so the wait below passes only once the YouBIChangeEvent refresh
        // sets them to 320.
        AppState.gameMoney = "0";
        BusProvider.post(new YouBIChangeEvent());
        waitFor("coins", () -> "320".equals(AppState.gameMoney));
    }

    @Test
    public void olderPadFirmwareShowsTheDeviceBadge() throws Exception {
        MainActivity activity = launch();
        View badge = activity.findViewById(R.id.device_dot_view);
        AppState.lastScanResult = "BETOP BTP-G2";
        // Firmware 0B on the scanned pad must show the badge; 0C on the same pad must hide it.
        BleGattManager.firmwareNum = "0B";
        activity.onInputDeviceAdded(1);
        waitFor("badge", () -> badge.getVisibility() == View.VISIBLE);

        BleGattManager.firmwareNum = "0C";
        activity.onInputDeviceAdded(1);
        // A negative result cannot be awaited, so the looper is idled for a full second of wall
        // time before the badge is checked.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void scoreTipShowsAndForcedLogoutShowsItsDialogAndClearsTheAccount() throws Exception {
        signIn("tester@dortabex.com");
        // Queued while the main screen is not up, shown once it runs.
        AppState.isDownloadPaused = false;
        // Clearing the pending queue keeps earlier score messages out, so the first tip must come
        // from this push.
        ZApplication.pendingScoreMessages.clear();
        new PushReceiver().onReceive(app, push(JPushInterface.ACTION_MESSAGE_RECEIVED,
                "{\"event\":14,\"pushTitle\":\"签到奖励\",\"gameScore\":5,\"gameScoreType\":1}"));
        launch();
        // Advancing 3.1 s lets the queued tip's delayed post run; its text must start with the
        // push title followed by +5.
        shadowOf(Looper.getMainLooper()).idleFor(3100, TimeUnit.MILLISECONDS);
        assertTrue(FloatingWidgetManager.getInstance().getLastTip().startsWith("签到奖励 +5"));
        new PushReceiver().onReceive(app, push(JPushInterface.ACTION_MESSAGE_RECEIVED,
                "{\"event\":14,\"pushTitle\":\"每日任务\",\"gameScore\":2,\"gameScoreType\":2}"));
        // The second push arrives while the screen runs; after 8.1 s more, the latest tip must be
        // this one, with +2.
        shadowOf(Looper.getMainLooper()).idleFor(8100, TimeUnit.MILLISECONDS);
        assertTrue(FloatingWidgetManager.getInstance().getLastTip().startsWith("每日任务 +2"));

        // Event 403 must show a MessageDialog and empty the stored account.
        new PushReceiver().onReceive(app, push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"event\":403,\"memo\":\"账号在别处登录\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(MessageDialog.class));
        assertEquals("", PreferenceHelper.getInstance().getString("key_account_name", ""));
    }

    @Test
    public void installingAKnownGameAsksAndRecordsItAndUninstallPostsItsEvent() {
        launch();
        GameInfo game = new GameInfo();
        game.setGameid("301");
        game.setGamename("和平精英");
        game.setPackname("com.tencent.tmgp.pubgmhd");
        // The game is made known both to GameInfoCache and through the appInfo preference before
        // the install broadcast.
        GameInfoCache.getInstance().addGame(game);
        PreferenceHelper.getInstance().putString("appInfo", "{\"packname\":\"com.tencent.tmgp.pubgmhd\",\"gameid\":\"301\"}");

        // Installing the known package must ask through a ConfirmDialog and record a positive
        // install time.
        new PackageChangeReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.tencent.tmgp.pubgmhd")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(ConfirmDialog.class));
        assertTrue(GameInstallRecord.getInstallTime("com.tencent.tmgp.pubgmhd") > 0);

        final List<String> removed = new ArrayList<>();
        // An anonymous bus subscriber, unregistered in finally so a failing receiver does not
        // leave it on the shared bus.
        Object listener = new Object() {
            @Subscribe
            public void on(PackageUninstallEvent event) {
                removed.add(event.getPackageName());
            }
        };
        BusProvider.register(listener);
        try {
            new PackageChangeReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.tencent.tmgp.pubgmhd")));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            BusProvider.unregister(listener);
        }
        assertEquals("com.tencent.tmgp.pubgmhd", removed.get(0));
    }

    @Test
    public void updatingAGameIsOneInstallAndNoUninstall() {
        final List<String> seen = new ArrayList<>();
        Object listener = new Object() {
            @Subscribe
            public void on(PackageInstallEvent event) {
                seen.add("installed");
            }

            @Subscribe
            public void on(PackageUninstallEvent event) {
                seen.add("removed");
            }
        };
        BusProvider.register(listener);
        try {
            Uri data = Uri.parse("package:com.tencent.tmgp.pubgmhd");
            // An update arrives as removed, added and replaced, each with EXTRA_REPLACING true;
            // together they must yield one install event and no uninstall event.
            for (String action : new String[]{Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED}) {
                new PackageChangeReceiver().onReceive(app, new Intent(action, data).putExtra(Intent.EXTRA_REPLACING, true));
            }
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            BusProvider.unregister(listener);
        }
        assertEquals(Collections.singletonList("installed"), seen);
    }

    @Test
    public void firstTipSignInOpensTheSignInPage() {
        MainActivity activity = launch();
        activity.findViewById(R.id.tv_to_login).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        // The sign-in page must be opened with fragment_type 4098.
        assertEquals(4098, login.getIntExtra("fragment_type", 0));
    }

    @Test
    public void shopEventSelectsTheShopTab() {
        MainActivity activity = launch();
        BusProvider.post(new ToShopEvent());
        // ToShopEvent must switch the tab host to index 2.
        assertEquals(2, ((FragmentTabHost) activity.findViewById(R.id.mineTabHost)).getCurrentTab());
    }

    @Test
    public void backLeavesFullscreenVideoBeforeTheExitPrompt() {
        MainActivity activity = launch();
        // While the key lock is on, the first back must clear it with no toast and no finishing;
        // only the second back shows the back_again prompt.
        AppState.isKeyLocked = true;
        int toasts = ShadowToast.shownToastCount();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(AppState.isKeyLocked);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.back_again), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a push intent carrying the JSON payload under JPushInterface.EXTRA_EXTRA.
     */
    private static Intent push(String action, String extras) {
        Intent intent = new Intent(action);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        return intent;
    }
}
