/*
 * Drives the preset-game open check through its branches by setting static mode flags before each
 * test, then showing the check dialog on a fragment host and reading what it did. setUp resets the
 * shared static state and registers the game package with a launcher activity so a launch intent
 * can resolve. tearDown stops the stub server, any mapping-service peer and the socket client so
 * no link leaks into the next test. Each branch is judged by the next started intent, a visible
 * panel, or what the stub server or peer received.
 */
package com.dortabex.center.keymap;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.DeviceInfo;
import com.dortabex.center.business.activate.GameInjectManager;
import com.dortabex.center.ui.activity.ActivateMappingPageActivity;
import com.dortabex.center.ui.activity.CheckGameOpenDialog;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.inject.SocketClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.Callable;

import stubdevices.MappingServicePeer;
import stubserver.KeymapActions;
import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static com.dortabex.center.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The preset-game open check: each branch of its decision tree, reached by its condition.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class KeymapOpenCheckTest {

    /**
     * Package the check is asked to open; setUp installs it in the shadow package manager, and
     * launched() matches intents against it.
     */
    private static final String GAME = "com.tencent.tmgp.pubgmhd";

    private StubServer server;
    private MappingServicePeer peer;
    private FragmentActivity host;

    @Before
    public void setUp() {
        server = TestServer.start();
        // These flags are static and outlive a test, so each is reset here before a test sets the
        // one its branch needs.
        AppState.openMode = 0;
        AppState.lastScanResult = "";
        AppState.connectedDeviceName = "";
        AppState.deviceId = GAME;
        BleGattManager.configMode = 0;
        DeviceInfo.subClass = 0;
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // A main activity with an ACTION_MAIN plus CATEGORY_LAUNCHER filter lets the shadow
        // package manager resolve a launch intent for the game package.
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (peer != null) {
            peer.stop();
        }
        SocketClient.getInstance().disconnect();
        server.stop();
        // The overlay grant is static shadow state; resetting it keeps one test's grant out of the
        // next.
        ShadowSettings.setCanDrawOverlays(false);
    }

    /**
     * Runs pending main-looper work, then pops the next activity intent the application started,
     * or null when none is queued; each call consumes one intent.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * True only for a non-null intent with an explicit component in the game package, so settings
     * or activation intents never count as a launch.
     */
    private boolean launched(Intent intent) {
        return intent != null && intent.getComponent() != null && GAME.equals(intent.getComponent().getPackageName());
    }

    /**
     * Idling after show lets the dialog's posted work run before the test inspects the results.
     */
    private void open() {
        CheckGameOpenDialog.show(host, GAME);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mappingOpenModeLaunchesAtOnce() throws Exception {
        AppState.openMode = 2;
        open();
        assertTrue(launched(nextStarted()));
        // Polls the stub server's keymap reports until one has action gameStart and a third
        // parameter of "4".
        waitFor("gameStart 4", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < server.area(KeymapActions.class).reports().size(); i++) {
                    com.google.gson.JsonObject r = server.area(KeymapActions.class).reports().get(i).getAsJsonObject();
                    if (r.get("action").getAsString().equals("gameStart") && r.getAsJsonArray("p").get(2).getAsString().equals("4")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void assistModeWithoutMappingServiceOpensActivation() {
        BleGattManager.configMode = 2;
        GameInjectManager.getInstance().setInjectMode(GAME, 2);
        open();
        Intent next = nextStarted();
        // With assist mode set and no mapping service running, the next started screen must be the
        // activation page.
        assertNotNull(next);
        assertEquals(ActivateMappingPageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void normalPadOfAMappingSubclassShowsTheBleResetPanel() {
        BleGattManager.configMode = 1;
        DeviceInfo.subClass = 1;
        GameInjectManager.getInstance().setInjectMode(GAME, 1);
        open();
        // The panel is looked up inside the fragment tagged CheckGameOpenActivity on the host.
        View panel = host.getSupportFragmentManager().findFragmentByTag("CheckGameOpenActivity").getView().findViewById(R.id.dialog_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Besides the visible panel, nothing may have been started on this branch.
        assertTrue(nextStarted() == null);
    }

    @Test
    public void scriptModeAsksForThePermissionFirst() {
        BleGattManager.configMode = 4;
        // With overlays refused, this branch must start the system overlay-permission screen
        // rather than the game.
        ShadowSettings.setCanDrawOverlays(false);
        open();
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
    }

    @Test
    public void connectedMappingInjectsThenLaunches() throws Exception {
        // The peer stands in for the mapping service and reports version 2.1.0; the client must be
        // connected before the check runs so the connected branch is taken.
        peer = new MappingServicePeer("2.1.0");
        peer.start();
        SocketClient.getInstance().connect();
        waitFor("mapping service", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SocketClient.isConnect;
            }
        });
        ShadowSettings.setCanDrawOverlays(true);
        open();
        waitFor("injected and launched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = nextStarted();
                // Drains started intents that are not the game launch; if none launches the game
                // this round returns false and the wait tries again.
                while (next != null && !launched(next)) {
                    next = nextStarted();
                }
                return next != null;
            }
        });
        // Besides the launch, the peer must have received the inject request with mode 2.
        assertTrue(peer.received().contains("inject#2"));
    }
}
