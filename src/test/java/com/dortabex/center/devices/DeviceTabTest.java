/*
 * Robolectric tests for the device tab, with MainActivity, DeviceFragment or DeviceManagerView
 * hosted in a real or bare activity. Each test installs the devices it needs, connects through
 * GattManager's scan or DeviceManager's search, and then checks views, started intents or AppState
 * after settle. State carries over between tests through the BleGattManager singleton and a saved
 * preference, so tearDown disconnects, removes the remembered-cooler key and stops the backend
 * server. Started screens are read from Robolectric shadows instead of being launched.
 */
package com.dortabex.center.devices;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.device.core.DeviceManager;
import com.dortabex.center.ui.activity.CaptureActivity;
import com.dortabex.center.ui.activity.CheckGameOpenDialog;
import com.dortabex.center.ui.activity.CheckHandlerActivity;
import com.dortabex.center.ui.activity.MainActivity;
import com.dortabex.center.ui.fragment.DeviceFragment;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.gatt.GattConfig;
import com.dortabex.center.ui.gatt.GattManager;
import com.dortabex.center.ui.widget.DeviceManagerView;
import com.dortabex.center.ui.widget.DeviceView3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubdevices.DeviceStandIns;
import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static com.dortabex.center.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device tab inside MainActivity: DeviceView3 in the tab's layout, switching between two
 * connected pads, the C2 entry after a C2 was connected once, the upgrade dot on the tab while
 * the connected pad is an input device, and the Bluetooth reset offered for a pad without its GATT
 * link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class DeviceTabTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        settle();
        BleGattManager.getInstance().disconnect();
        // The cooler test leaves this key behind; removing it keeps the cooler entry from showing
        // in later tests.
        PreferenceHelper.getInstance().remove("last_connect_c2_device");
        server.stop();
    }

    /**
     * Unlike the helpers in the other classes, this one installs no device, so each caller runs
     * DeviceStandIns.install first.
     */
    private static void connectPad() throws InterruptedException {
        GattManager.getInstance().startScan(new GattConfig.GattConfigBuilder()
                .setTimeout(15000).setConnectTimeout(5000).setRetryCount(1).setIdentification("BTP-G2").build());
        settle();
    }

    @Test
    public void deviceView3RunsInTheDeviceTabAndOpensTheQrScan() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        settle();
        View panel = activity.findViewById(R.id.device_view3);
        assertTrue(panel instanceof DeviceView3);
        // The scan button is expected to start CaptureActivity; the intent is read from the
        // activity's shadow rather than launched.
        panel.findViewById(R.id.btn_decode).performClick();
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkWithAConnectedPadOpensThePadTest() throws Exception {
        DeviceStandIns.install(true, false, false);
        connectPad();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        settle();
        activity.findViewById(R.id.device_view3).findViewById(R.id.btn_check).performClick();
        // Here the started intent is read from the application's shadow, not the activity's.
        assertEquals(CheckHandlerActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBannerTapOpensItsPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views exist before settle and findViewById.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new DeviceFragment()).commitNow();
        settle();
        ((View) activity.findViewById(R.id.iv_index_banner).getParent()).performClick();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(opened.getStringExtra("url").startsWith("https://www.gamepad-web.example/news/"));
    }

    @Test
    public void switchingToTheSecondConnectedPad() throws Exception {
        // The four-flag install supplies the second pad that the switch test picks below.
        DeviceStandIns.install(true, true, false, false);
        connectPad();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new DeviceFragment()).commitNow();
        settle();
        View switchEntry = activity.findViewById(R.id.device_manager_switch);
        // With two pads connected, the switch entry is expected to be visible; tapping it opens a
        // popup that is read back from the application shadow.
        assertEquals(View.VISIBLE, switchEntry.getVisibility());
        switchEntry.performClick();
        settle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.device_select_recycler_view);
        // Position 1 is the second pad in the list, and the choice only takes effect after the
        // confirm button.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        popup.getContentView().findViewById(R.id.device_select_confirm).performClick();
        settle();
        // The switch must update both the shared connected name and the firmware version text,
        // which then shows 8.1.
        assertEquals(DeviceStandIns.PAD2_NAME, AppState.connectedDeviceName);
        assertEquals("固件版本：8.1", ((TextView) activity.findViewById(R.id.device_mgr_version_text)).getText().toString());
    }

    @Test
    public void coolerConnectedOnceShowsItsEntry() throws Exception {
        DeviceStandIns.install(false, true, false);
        DeviceManager.getInstance().searchDevice(0);
        settle();
        // The cooler is disconnected before the view is built, so the visible fan entry can only
        // come from the cooler having been connected once.
        DeviceManager.getInstance().getDevice(0).disconnect();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceManagerView view = new DeviceManagerView(activity);
        activity.setContentView(view);
        settle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.device_manager_fan).getVisibility());
    }

    @Test
    public void padAsInputDeviceLightsTheUpgradeDot() throws Exception {
        DeviceStandIns.install(true, false, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        settle();
        View dot = activity.findViewById(R.id.device_dot_view);
        // Before any connection the upgrade dot is hidden.
        assertEquals(View.GONE, dot.getVisibility());
        connectPad();
        settle();
        // The backend has firmware 12 for the pad, newer than the pad's 11.
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Turning Bluetooth off must hide the dot again and clear the shared connected name.
        DeviceStandIns.bluetoothOff();
        settle();
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals("", AppState.connectedDeviceName);
    }

    @Test
    public void padWithAHexSubVersionShowsTheNewVersion() throws Exception {
        DeviceStandIns.install(true, false, false);
        // The backend's firmware 12 for the pad has no USB sub-number, so the pad's sub-version
        // 0x0A is shown.
        DeviceStandIns.gamepad.minor = 0x0A;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        settle();
        connectPad();
        settle();
        // The sub-version 0x0A is shown in decimal after the dot, giving 12.10.
        assertEquals("新版本：12.10", ((TextView) activity.findViewById(R.id.tv_dfu_newVersion)).getText().toString());
    }

    @Test
    public void padWithoutItsGattLinkOffersTheBluetoothResetAndReconnects() throws Exception {
        DeviceStandIns.install(true, false, false);
        connectPad();
        // Only the GATT link is dropped while the pad stays installed, which is the case the
        // dialog offers the reset for.
        DeviceStandIns.gattOff();
        settle();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CheckGameOpenDialog.show(activity, "com.tencent.tmgp.pubgmhd");
        settle();
        // The dialog is a fragment found by the tag "CheckGameOpenActivity"; its layout must be
        // visible before the reset button is tapped.
        View panel = activity.getSupportFragmentManager().findFragmentByTag("CheckGameOpenActivity").getView();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.dialog_layout).getVisibility());
        panel.findViewById(R.id.btn_reset_ble).performClick();
        // Advancing the main looper's clock by two seconds runs the delayed work that the reset
        // posted, so the pad can reconnect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertTrue(BleGattManager.getInstance().isConnected());
        // the pad reports its mode again and the dialog goes on: here to the overlay ask
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", next.getAction());
    }
}
