/*
 * Robolectric tests that drive device screens and the shared GATT singletons against
 * DeviceStandIns, with a stub HTTP server started for each test. setUp fills
 * ZApplication.appContext when it is empty and starts the server. tearDown lets pending work
 * settle, then disconnects BleGattManager and clears the AppState fields the tests set, so no
 * connection or known-pad list leaks into the next test. Helpers build the search-page intent,
 * render a QR code to a PNG, feed that file to CaptureActivity as a picked image, and seed
 * AppState with one known pad. Where work finishes off the main thread, tests poll with short
 * sleeps between looper idles.
 */
package com.dortabex.center.devices;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.HandleInfo;
import com.dortabex.center.bean.SecrowsBean;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.CaptureActivity;
import com.dortabex.center.ui.fragment.DeviceFragment;
import com.dortabex.center.ui.activity.KeyBoradDFUActivity;
import com.dortabex.center.ui.activity.PCHandleWebViewActivity;
import com.dortabex.center.ui.service.DfuService;
import com.dortabex.center.ui.activity.SubActivity;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.gatt.GattConfig;
import com.dortabex.center.ui.gatt.GattManager;
import com.dortabex.center.ui.widget.DeviceManagerView;
import com.dortabex.center.ui.widget.dialog.ConnectTimeoutDialog;
import com.dortabex.center.utils.HandleRenameViewManager;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubdevices.DeviceStandIns;
import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static com.dortabex.center.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device jobs not covered by DeviceScreensTest: the device tab's pad card, connect prompt and
 * message badge, the Bluetooth search page (location asked, found and connected, timeout dialog
 * after a retry), QR codes from a picked image, the pad rename overlay, the PC/NS configurator's
 * answers to its page and the keyboard DFU run up to the DFU service.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * Started in setUp and stopped as the last step of tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Assigned only when null, so an application context that is already set is kept.
        if (ZApplication.appContext == null) {
            ZApplication.appContext = RuntimeEnvironment.getApplication();
        }
        server = TestServer.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Settling first lets queued device and network work finish before the shared state it
        // touches is reset below.
        settle();
        BleGattManager.getInstance().disconnect();
        AppState.connectedDeviceName = "";
        AppState.handleInfoList = null;
        server.stop();
    }

    /**
     * Builds the SubActivity intent for the Bluetooth search page: fragment_type 4100 plus an args
     * bundle carrying id, identification and typeName. The QR test expects the same 4100 and
     * identification on the intent it catches.
     */
    private static Intent scanPage(String identification) {
        Bundle args = new Bundle();
        args.putString("id", "101");
        args.putString("identification", identification);
        args.putString("typeName", "BTP-G2 游戏手柄");
        return new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra("fragment_type", 4100).putExtra("args", args);
    }

    @Test
    public void deviceTabShowsTheConnectPromptThenThePadCard() throws Exception {
        // Nothing advertises yet, so after settling the view must show its disconnected panel and
        // hide the connected one.
        DeviceStandIns.install(false, false, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceManagerView view = new DeviceManagerView(activity);
        activity.setContentView(view);
        settle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.device_mgr_disconnect_linear).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.device_mgr_connect_linear).getVisibility());

        // The cooler advertises too; a search without identification connects the pad only.
        DeviceStandIns.install(true, true, false);
        // 15 s scan timeout, 5 s connect timeout, one retry and no identification; after settle
        // the pad card replaces the connect prompt.
        GattManager.getInstance().startScan(new GattConfig.GattConfigBuilder()
                .setTimeout(15000).setConnectTimeout(5000).setRetryCount(1).build());
        settle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.device_mgr_connect_linear).getVisibility());
        assertEquals("固件版本：11.2", ((TextView) view.findViewById(R.id.device_mgr_version_text)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.device_mgr_handle_power).getVisibility());
        // The backend has firmware 12 for the pad, newer than the pad's 11.
        assertEquals(View.VISIBLE, view.findViewById(R.id.device_mgr_upgrade_img).getVisibility());
    }

    @Test
    public void searchPageAsksForLocationThenFindsThePadAndFinishes() throws Exception {
        DeviceStandIns.install(true, false, false);
        // The first settle stops at the location-permission request, so nothing may be connected
        // yet.
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, scanPage("BTP-G2")).setup().get();
        settle();
        assertFalse(BleGattManager.getInstance().isConnected());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[0]);
        // Robolectric does not deliver the permission result by itself, so the test grants the
        // permission and then calls onRequestPermissionsResult with the recorded request code and
        // 0 (PERMISSION_GRANTED).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[]{0});
        settle();
        assertTrue(BleGattManager.getInstance().isConnected());
        assertTrue(activity.isFinishing());
        // Once connected, the page finishes with result code 0x2004 for its caller.
        assertEquals(0x2004, shadowOf(activity).getResultCode());
    }

    @Test
    public void searchTimeoutAfterARetryShowsTheDialog() throws Exception {
        DeviceStandIns.install(false, false, false);
        // Location is granted up front so the page scans at once, and nothing advertises.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, scanPage("BTP-G2")).setup().get();
        // Moves the main looper's clock 16 seconds ahead so the first search gives up and shows
        // the failure title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("未发现外设", ((TextView) activity.findViewById(R.id.tv_fail_title)).getText().toString());
        // The retry starts a second search; when that one also runs out, the page shows the
        // ConnectTimeoutDialog fragment under its tag rather than the failure title again.
        activity.findViewById(R.id.btn_retry).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("BluetoothConnectTimeoutDialog")
                instanceof ConnectTimeoutDialog);
    }

    /**
     * Renders text from DeviceRulesTest.qrPixels as a 300×300 ARGB bitmap and saves it as PNG
     * under the fixed name qr.png in the cache directory, so each call overwrites the previous
     * image.
     */
    private static File qrImage(String text) throws Exception {
        int size = 300;
        Bitmap bitmap = Bitmap.createBitmap(DeviceRulesTest.qrPixels(text, size), size, size, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void pick(CaptureActivity activity, File file) throws Exception {
        // onActivityResult is protected on Activity, so it is called by reflection with request
        // code 0, RESULT_OK and the file's URI as the picked image.
        java.lang.reflect.Method result = CaptureActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(activity, 0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Polls up to 100 times with 30 ms sleeps until any dialog appears; if none does it
        // returns quietly and the caller's assertNotNull fails.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Seeds AppState.handleInfoList with one HandleInfo holding a single pad, id 101 and
     * identification BTP-G2, the same values scanPage uses. This lets a scanned code be matched
     * against a known pad.
     */
    private static void knownPads() {
        SecrowsBean pad = new SecrowsBean();
        pad.setId("101");
        pad.setHandleName("BTP-G2 游戏手柄");
        pad.setIdentification("BTP-G2");
        List<SecrowsBean> children = new ArrayList<>();
        children.add(pad);
        HandleInfo info = new HandleInfo();
        info.setChildrenList(children);
        AppState.handleInfoList = new ArrayList<>();
        AppState.handleInfoList.add(info);
    }

    @Test
    public void pickedQrOfAKnownPadOpensTheGuideThenTheSearch() throws Exception {
        knownPads();
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The code text holds the known identification BTP-G2 between separators, which must open
        // the guide dialog rather than the error.
        pick(activity, qrImage("BETOP|BTP-G2|2024"));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertNotNull(guide);
        // The guide title has no id to look up, so it is found by its exact text anywhere in the
        // dialog's window.
        TextView title = findText(guide.getWindow().getDecorView(), activity.getString(R.string.capture_guide_title));
        assertNotNull(title);
        // Confirming the guide must start the search page with fragment_type 4100 and the scanned
        // identification.
        guide.findViewById(R.id.ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(4100, next.getIntExtra("fragment_type", 0));
        assertEquals("BTP-G2", next.getBundleExtra("args").getString("identification"));
    }

    @Test
    public void pickedImageWithAForeignCodeSaysSo() throws Exception {
        knownPads();
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // A code that is not in the pad format must produce the capture_guide_error dialog.
        pick(activity, qrImage("https://example.com"));
        Dialog error = ShadowDialog.getLatestDialog();
        assertNotNull(error);
        assertNotNull(findText(error.getWindow().getDecorView(), activity.getString(R.string.capture_guide_error)));
    }

    @Test
    public void confirmingTheErrorWithoutCameraKeepsTheScreen() throws Exception {
        knownPads();
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        pick(activity, qrImage("https://example.com"));
        // In the test environment no camera is opened, and confirming the error must still leave
        // the capture screen running.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(activity.isFinishing());
    }

    /**
     * Depth-first, pre-order search for the first TextView whose text equals the given string
     * exactly; returns null when no view matches, including for an empty tree.
     */
    private static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void renameOverlayReportsTheNewName() throws Exception {
        // A one-element array, so the anonymous callback can hand the new name back to the test.
        final String[] renamed = new String[1];
        HandleRenameViewManager manager = HandleRenameViewManager.getInstance(RuntimeEnvironment.getApplication());
        manager.show("BTP-G2", new HandleRenameViewManager.ResultCallback() {
            @Override
            public void onRenamed(String handleName) {
                renamed[0] = handleName;
            }
        });
        // renameView is private; it holds the overlay while it is shown and goes back to null once
        // the overlay is closed, which the last assertion checks.
        Field field = HandleRenameViewManager.class.getDeclaredField("renameView");
        field.setAccessible(true);
        View view = (View) field.get(manager);
        assertNotNull(view);
        ((EditText) view.findViewById(R.id.rename_edit)).setText("我的手柄");
        view.findViewById(R.id.rename_confirm).performClick();
        assertEquals("我的手柄", renamed[0]);
        view.findViewById(R.id.rename_close).performClick();
        assertEquals(null, field.get(manager));
        ShadowToast.reset();
    }

    @Test
    public void keyboardDfuDownloadsFindsTheBootloaderStartsTheServiceAndAsksBeforeExit() throws Exception {
        // Location and storage are granted up front so the DFU screen does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the keyboard's bootloader advertises, so the update can only find the boot address.
        DeviceStandIns.install(false, false, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyBoradDFUActivity.class)
                .putExtra("handlerType", "k1").putExtra("dfuMode", 1);
        KeyBoradDFUActivity activity = Robolectric.buildActivity(KeyBoradDFUActivity.class, intent).setup().get();
        // btn_usb_next moves past the USB step; settling lets the firmware download finish before
        // btn_update is pressed.
        activity.findViewById(R.id.btn_usb_next).performClick();
        settle();
        activity.findViewById(R.id.btn_update).performClick();
        Intent service = null;
        // Up to 200 rounds, each sleeping 20 ms of real time and advancing 100 ms of looper time,
        // that is about 4 s of wall time and 20 s of clock, until a started service is recorded.
        for (int i = 0; i < 200 && service == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(service);
        assertEquals(DfuService.class.getName(), service.getComponent().getClassName());
        // The service must target the bootloader's address, and the firmware may arrive either as
        // a file path or as a URI, so either is accepted.
        assertEquals(DeviceStandIns.KEYBOARD_BOOT_ADDRESS, service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertTrue(service.getStringExtra(DfuBaseService.EXTRA_FILE_PATH) != null
                || service.getParcelableExtra(DfuBaseService.EXTRA_FILE_URI) != null);

        // Faking a running DfuService makes the back button take the in-progress path: the
        // activity stays open and adds the fragment tagged KeyBoradDFUActivity.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, DfuService.class);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        services.add(running);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
        activity.findViewById(R.id.ivBack).performClick();
        settle();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("KeyBoradDFUActivity"));
    }

    @Test
    public void deviceTabShowsTheMessageBadgeWhenSignedIn() throws Exception {
        // Signs in by writing the encoded account directly; the finally block removes it so later
        // tests start signed out.
        PreferenceHelper.getInstance().putString("key_account_name", StringUtils.encode("tester@dortabex.com"));
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // commitNow attaches the fragment synchronously, so msg_count can be looked up right
            // away.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new DeviceFragment()).commitNow();
            TextView badge = activity.findViewById(R.id.msg_count);
            // Up to 100 rounds of 30 ms sleep plus a looper idle, waiting for the badge to turn
            // visible.
            for (int i = 0; i < 100 && badge.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals("3", badge.getText().toString());
        } finally {
            PreferenceHelper.getInstance().remove("key_account_name");
        }
    }

    @Test
    public void configuratorLoadsItsPageAndAnswersComeBackAsHex() throws Exception {
        DeviceStandIns.install(true, false, false);
        // Connects the pad by identification first, so the configurator opens with a live
        // connection.
        GattManager.getInstance().startScan(new GattConfig.GattConfigBuilder()
                .setTimeout(15000).setConnectTimeout(5000).setRetryCount(1).setIdentification("BTP-G2").build());
        settle();
        PCHandleWebViewActivity activity = Robolectric.buildActivity(PCHandleWebViewActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.pc_handle_webview);
        String page = shadowOf(web).getLastLoadedUrl();
        // Putting page as the assertion message shows the URL the activity loaded if the prefix
        // check fails.
        assertTrue(page, page.startsWith(UrlConfig.handleUrl + "?type="));
        // Robolectric's WebView loads nothing, so the page-finished callback is fired by hand to
        // let the activity treat the page as ready.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        // JsBridge is an inner class, hence activity.new. Worked case: the pad echoes 0x22 then
        // the bytes 73 12 20 02, which come back to the page as the hex string 2273122002.
        activity.new JsBridge().pcHandleSendData("7312", "2002");
        settle();
        assertEquals("javascript:pcHandleDidUpdateData('2273122002')", shadowOf(web).getLastLoadedUrl());
    }
}
