/*
 * Robolectric tests that drive the device screens end to end, against a local backend and the
 * devices DeviceStandIns installs. Each test installs the devices it needs, connects through the
 * app's own scan or search, builds the activity with the extras it reads, waits with settle and
 * then checks views or the bytes the device received. The GATT link and the server both live
 * across calls, so tearDown disconnects the BleGattManager singleton and stops the server. pad
 * builds the SecrowsBean that the screens take as their "secrows" extra.
 */
package com.dortabex.center.devices;

import android.content.Intent;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.SecrowsBean;
import com.dortabex.center.device.core.DeviceManager;
import com.dortabex.center.ui.activity.HandleDetailsActivity;
import com.dortabex.center.ui.activity.HandleRockerSettingActivity;
import com.dortabex.center.ui.activity.KeyBoradDFUActivity;
import com.dortabex.center.ui.activity.OtherDeviceDetailsActivity;
import com.dortabex.center.ui.activity.PCHandleWebViewActivity;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.gatt.GattConfig;
import com.dortabex.center.ui.gatt.GattManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubdevices.DeviceStandIns;
import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static com.dortabex.center.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device screens against the backend and device stand-ins: gamepad details (connection,
 * battery, questions), the C2 cooler (temperature, mode sent to the cooler), the PC/NS
 * configurator's JS bridge, the keyboard DFU tutorial and the stick settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    private StubServer server;

    @Before
    public void setUp() {
        if (ZApplication.appContext == null) {
            ZApplication.appContext = RuntimeEnvironment.getApplication();
        }
        // Each test gets its own server, which is stopped again in tearDown.
        server = TestServer.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        // tearDown lets the app settle, then drops the link held by the singleton and stops the
        // server, so the next test begins with no connected pad.
        settle();
        BleGattManager.getInstance().disconnect();
        server.stop();
    }

    /**
     * Installs only the pad, then scans for the identification "BTP-G2" with a 15 s scan timeout,
     * a 5 s connect timeout and one retry, and settles so the connection is up before any screen
     * opens.
     */
    private static void connectPad() throws InterruptedException {
        DeviceStandIns.install(true, false, false);
        GattManager.getInstance().startScan(new GattConfig.GattConfigBuilder()
                .setTimeout(15000).setConnectTimeout(5000).setRetryCount(1)
                .setIdentification("BTP-G2").build());
        settle();
    }

    private static SecrowsBean pad(String id, String identification) {
        SecrowsBean bean = new SecrowsBean();
        bean.setId(id);
        bean.setHandleName("BTP-G2 游戏手柄");
        bean.setIdentification(identification);
        return bean;
    }

    @Test
    public void gamepadDetailsShowConnectionBatteryAndQuestions() throws Exception {
        connectPad();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandleDetailsActivity.class);
        intent.putExtra("secrows", pad("101", "BTP-G2"));
        // The battery level comes in as an extra; 80 is expected to appear as "80%".
        intent.putExtra("battery", 80);
        HandleDetailsActivity activity = Robolectric.buildActivity(HandleDetailsActivity.class, intent).setup().get();
        settle();
        assertEquals("已连接", ((TextView) activity.findViewById(R.id.handle_connect_text)).getText().toString());
        assertEquals("80%", ((TextView) activity.findViewById(R.id.handle_battery)).getText().toString());
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.handler_details_recycler);
        // The details list is expected to hold three question items.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void coolerShowsTemperatureAndTakesTheMode() throws Exception {
        DeviceStandIns.install(false, true, false);
        // The cooler is found through DeviceManager's search before the screen opens, so the
        // screen starts with a live device.
        DeviceManager.getInstance().searchDevice(0);
        settle();
        ActivityController<OtherDeviceDetailsActivity> controller = Robolectric.buildActivity(OtherDeviceDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherDeviceDetailsActivity.class)
                        .putExtra("secrows", pad("301", "C2"))).setup();
        OtherDeviceDetailsActivity activity = controller.get();
        settle();
        assertEquals("36℃", ((TextView) activity.findViewById(R.id.c2_temperature)).getText().toString());
        // Tapping the frozen entry is expected to send mode 2 to the cooler, which the cooler
        // records in its mode field.
        activity.findViewById(R.id.frozen_layout).performClick();
        settle();
        assertEquals(2, DeviceStandIns.cooler.mode);
        // After pause, stop and destroy, a new reading of 40 must not reach the view, so the old
        // 36℃ stays on screen.
        controller.pause().stop().destroy();
        DeviceStandIns.cooler.setTemperature(40);
        settle();
        assertEquals("36℃", ((TextView) activity.findViewById(R.id.c2_temperature)).getText().toString());
    }

    @Test
    public void configuratorBridgeReachesThePad() throws Exception {
        connectPad();
        PCHandleWebViewActivity activity = Robolectric.buildActivity(PCHandleWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PCHandleWebViewActivity.class)
                        .putExtra("secrows", pad("103", "A1N2"))).setup().get();
        // JsBridge is an inner class, so it is built on the activity; the two hex strings are
        // expected to go out as one packet, the command bytes followed by the data bytes.
        activity.new JsBridge().pcHandleSendData("7312", "0102");
        settle();
        // Only the last packet the pad received is checked, because the connection itself has
        // already written earlier ones.
        byte[] last = DeviceStandIns.gamepad.received().get(DeviceStandIns.gamepad.received().size() - 1);
        assertTrue(Arrays.equals(new byte[]{0x73, 0x12, 0x01, 0x02}, last));
    }

    @Test
    public void keyboardDfuShowsTheTutorialSteps() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyBoradDFUActivity.class)
                .putExtra("handlerType", "k1").putExtra("dfuMode", 1);
        KeyBoradDFUActivity activity = Robolectric.buildActivity(KeyBoradDFUActivity.class, intent).setup().get();
        // loadFirmwareInfo is called directly with the same "k1" type as the extra.
        activity.loadFirmwareInfo("k1");
        settle();
        LinearLayout usbTips = activity.findViewById(R.id.rl__usb_top);
        LinearLayout tips = activity.findViewById(R.id.rl_top);
        // The tutorial panel is expected to hold three steps and the USB panel two, and the update
        // button must be shown.
        assertEquals(3, tips.getChildCount());
        assertEquals(2, usbTips.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_update).getVisibility());
    }

    @Test
    public void stickSettingsHaveTwoTabsAndFollowTheStick() throws Exception {
        HandleRockerSettingActivity activity = Robolectric.buildActivity(HandleRockerSettingActivity.class).setup().get();
        settle();
        android.support.design.widget.TabLayout tabs = activity.findViewById(R.id.rocker_set_tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("左摇杆", tabs.getTabAt(0).getText().toString());
        // Builds a one-pointer ACTION_MOVE event from a joystick source with X at 0.5;
        // dispatchGenericMotionEvent must return true, meaning the screen handled the stick input.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, 0.5f);
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, props,
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
        assertTrue(activity.dispatchGenericMotionEvent(event));
        // The connected name is cleared here because this class's tearDown does not reset
        // AppState.
        AppState.connectedDeviceName = "";
    }
}
