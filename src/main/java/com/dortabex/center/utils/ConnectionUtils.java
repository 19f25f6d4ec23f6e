/*
 * Answers questions about the peripheral from shared state: AppState's connected name and address,
 * BleGattManager's link, mode and version fields, and the phone's SDK level. Model checks match a
 * substring of the current name, so they also work before connecting, using the last scanned name.
 * Connection checks use only connectedDeviceName or the GATT link. The checks build on each other;
 * for example isActivatorConnected needs isHandleConnected, which needs isBleConnected and a brand
 * match. The last methods list what the system has connected and wrap devices in BetopDeviceInfo.
 */
package com.dortabex.center.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.dortabex.center.application.AppState;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.BetopDeviceInfo;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.ui.gatt.BleGattManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 外设连接状态与型号判断。型号按蓝牙名称判断，名称取当前连接的外设（AppState.connectedDeviceName），
 * 未连接时取最后一次扫描到的名称（AppState.lastScanResult）。
 */
public class ConnectionUtils {

    /** 本品牌外设蓝牙名称的前缀 */
    private static final String[] BRAND_PREFIXES = {"BETOP", "BEITONG", "ACME", "GAMEPADCO", "BTP-"};

    /**
     * Same fallback as BluetoothUtils.getDeviceName: the connected name, else the last scan, else
     * "".
     */
    private static String currentName() {
        if (!TextUtils.isEmpty(AppState.connectedDeviceName)) {
            return AppState.connectedDeviceName;
        }
        return AppState.lastScanResult == null ? "" : AppState.lastScanResult;
    }

    /**
     * Only the name is uppercased, so part must be passed in upper case; a lowercase part never
     * matches.
     */
    private static boolean nameContains(String part) {
        return currentName().toUpperCase().contains(part);
    }

    /* ---------------- 连接状态 ---------------- */

    /** 本应用的 GATT 通道已连上外设 */
    public static boolean isGattConnected() {
        return BleGattManager.getInstance().isConnected();
    }

    /** 系统蓝牙已连上一个外设（不一定有 GATT 通道） */
    public static boolean isBleConnected() {
        // Only the stored name counts, so a connection stored without a name is seen as not
        // connected.
        return !TextUtils.isEmpty(AppState.connectedDeviceName);
    }

    public static boolean isConnected() {
        return isGattConnected() || isBleConnected();
    }

    /** 已连接的是本品牌手柄 */
    public static boolean isHandleConnected() {
        // Uses the connected name alone, unlike the model checks, so a device that was only
        // scanned never counts as a handle.
        return isBleConnected() && isBetopDevice(AppState.connectedDeviceName);
    }

    /** 激活器已连接：激活器会上报自己的固件号 */
    public static boolean isActivatorConnected() {
        return isHandleConnected() && !TextUtils.isEmpty(BleGattManager.activatorFirmwareNum);
    }

    /* ---------------- 手柄模式（来自手柄上报的 configMode） ---------------- */

    public static boolean isNormalMode() {
        return BleGattManager.configMode == 1;
    }

    public static boolean isAssistMode() {
        return BleGattManager.configMode == 2;
    }

    public static boolean isScriptMode() {
        return BleGattManager.configMode == 4;
    }

    /** 没有连接外设、打开了虚拟映射开关 */
    public static boolean isVirtualMode() {
        // The virtual_toggle preference defaults to true when never set. The mode counts only
        // while no connected name is stored.
        return !isBleConnected() && PreferenceHelper.getInstance().getBoolean("virtual_toggle", true);
    }

    /** 单边手柄（小图模式） */
    public static boolean isSingleMode() {
        // deviceType 3 is the single-sided layout, set by DeviceModeHelper or the type dialog; 2,
        // below, is the joystick-direction layout.
        return isBleConnected() && AppState.deviceType == 3;
    }

    /** 摇杆方向模式 */
    public static boolean isJoystickDirMode() {
        return isBleConnected() && AppState.deviceType == 2;
    }

    public static boolean isKeyboardMode() {
        // Needs a stored connection, so a keyboard that was only scanned is not in keyboard mode,
        // unlike isK1, which also uses the scan name.
        return isBleConnected() && (nameContains("K1") || nameContains("KEYBOARD"));
    }

    /** 系统已连上手柄而应用的 GATT 通道不在，需要重置蓝牙连接 */
    public static boolean needsBleReset() {
        return isBleConnected() && !isGattConnected();
    }

    /** Android 12 起需要注入方式启动 */
    public static boolean needsInject() {
        // API level 31 is Android 12; isNativeUnsupported adds the condition that the GATT link is
        // down.
        return Build.VERSION.SDK_INT >= 31;
    }

    public static boolean isNativeUnsupported() {
        return Build.VERSION.SDK_INT >= 31 && !isGattConnected();
    }

    /** 单边手柄、键盘等非常规外设 */
    public static boolean isSpecialDevice() {
        return isSingleMode() || isKeyboardMode();
    }

    /* ---------------- 型号 ---------------- */

    /** 本品牌外设 */
    public static boolean isBetopDevice(String name) {
        // Empty or null names are not brand devices. The test is a substring match on the
        // uppercased name, so "my betop pad" matches "BETOP" anywhere in it, not only at the
        // start.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String upper = name.toUpperCase();
        for (String prefix : BRAND_PREFIXES) {
            if (upper.contains(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isKnownDevice(String name) {
        return isBetopDevice(name);
    }

    /** PC/NS 手柄，配置在网页里完成 */
    public static boolean isPcDevice(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String upper = name.toUpperCase();
        // These three codes are matched anywhere in the uppercased name given, while isA1n2,
        // isA1n3 and isModel2650ns below test the current name instead.
        return upper.contains("A1N2") || upper.contains("A1N3") || upper.contains("2650NS");
    }

    /** 版本号以文字上报的外设 */
    public static boolean hasVersionText(String name) {
        return isPcDevice(name);
    }

    public static boolean isAutoPairDevice(String name) {
        return isBetopDevice(name);
    }

    /** 带灯效的手柄（T9） */
    public static boolean hasLightEffect() {
        return nameContains("T9");
    }

    /** 电量不显示的外设：键盘与扩展坞 */
    public static boolean isBatteryHidden() {
        // Any of the four codes anywhere in the name hides the battery, so K1 keyboards count here
        // as well as in isUsbSupported.
        return nameContains("E1") || nameContains("EA") || nameContains("E2") || nameContains("K1");
    }

    /** T6 读到了版本才显示电量和版本 */
    public static boolean supportsT6Version() {
        // Only whether a major version was read matters; isFirmwareInfoAvailable tests the same
        // field.
        return !TextUtils.isEmpty(BleGattManager.majorVersion);
    }

    public static boolean isTeamKeySupported() {
        return isHandleConnected() && !isSingleMode();
    }

    /** 走 USB 升级的外设（K1 键盘） */
    public static boolean isUsbSupported() {
        return nameContains("K1");
    }

    public static boolean isFirmwareInfoAvailable() {
        return !TextUtils.isEmpty(BleGattManager.majorVersion);
    }

    /** 通知权限被关闭时先去打开通知 */
    public static boolean isNotifyRequired() {
        // Reads this app's notification switch through the application context; true means
        // notifications are off.
        return !NotificationManagerCompat.from(ZApplication.getAppContext()).areNotificationsEnabled();
    }

    /** 新的手柄检测页不在本应用中，检测都走 CheckHandlerActivity */
    public static boolean useNewHandleCheck() {
        return false;
    }

    /** 蓝牙名称：非空、不超过 30 个字符、只含可见字符 */
    public static boolean isValidDeviceName(String name) {
        // Length counts UTF-16 chars, so 30 is a char limit. Any char below 0x20, a control code
        // such as tab or newline, is rejected.
        if (TextUtils.isEmpty(name) || name.length() > 30) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) < 0x20) {
                return false;
            }
        }
        return true;
    }

    /** 外设二维码："品牌|识别码[|其他]"，品牌为本品牌 */
    public static boolean isQrCodeValid(String qrValue) {
        if (TextUtils.isEmpty(qrValue)) {
            return false;
        }
        // split takes a regex, so the bar is escaped. "BETOP|AB12|x" splits into three parts and
        // passes. "BETOP|" gives one part once trailing empties are dropped, so it fails. "BETOP|
        // |x" fails on the blank code.
        String[] parts = qrValue.split("\\|");
        return parts.length >= 2 && isBetopDevice(parts[0]) && !TextUtils.isEmpty(parts[1].trim());
    }

    public static boolean isW1() {
        return nameContains("W1");
    }

    public static boolean isLowPowerW1() {
        return isW1() && nameContains("LOW");
    }

    public static boolean isNewBd3() {
        // Needs both the name code and a hardware version of exactly "02" reported through
        // BleGattManager.
        return nameContains("BD3IN") && "02".equals(BleGattManager.hardwareVersion);
    }

    public static boolean isG1() {
        return nameContains("G1");
    }

    public static boolean isH1() {
        return nameContains("H1");
    }

    public static boolean isK1() {
        return nameContains("K1");
    }

    public static boolean isE2() {
        return nameContains("E2");
    }

    public static boolean isEa() {
        return nameContains("EA");
    }

    public static boolean isE1() {
        return nameContains("E1");
    }

    public static boolean isT1() {
        return nameContains("BTP-T1");
    }

    public static boolean isBd3sn() {
        return nameContains("BD3SN");
    }

    public static boolean isBd3s() {
        // Also true for BD3SN names, since "BD3S" is a substring of "BD3SN".
        return nameContains("BD3S");
    }

    public static boolean isH2() {
        return nameContains("BTP-H2");
    }

    public static boolean isG2() {
        return nameContains("BTP-G2");
    }

    public static boolean isG3() {
        return nameContains("BTP-G3");
    }

    public static boolean isBat3s() {
        return nameContains("BAT3S");
    }

    public static boolean isA1n2() {
        return nameContains("A1N2");
    }

    public static boolean isA1n3() {
        return nameContains("A1N3");
    }

    public static boolean isModel2650ns() {
        return nameContains("2650NS");
    }

    /* ---------------- 已连接的设备 ---------------- */

    public static BetopDeviceInfo getConnectedDevice() {
        // Returns null when nothing is connected; the address is copied as stored.
        if (TextUtils.isEmpty(AppState.connectedDeviceName)) {
            return null;
        }
        BetopDeviceInfo info = new BetopDeviceInfo();
        info.setName(AppState.connectedDeviceName);
        info.setAddress(AppState.connectedDeviceAddress);
        return info;
    }

    /** 系统当前连着的蓝牙外设 */
    public static List<BluetoothDevice> getConnectedDevices() {
        List<BluetoothDevice> list = new ArrayList<>();
        try {
            BluetoothManager manager = (BluetoothManager) ZApplication.getAppContext()
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            // Devices are asked for only when the adapter exists and is on; otherwise the list
            // starts empty.
            if (manager != null && manager.getAdapter() != null && manager.getAdapter().isEnabled()) {
                list.addAll(manager.getConnectedDevices(BluetoothProfile.GATT));
            }
            // The app's own GATT device is added when the system list lacks it. BluetoothDevice
            // equality is by address, so the same peripheral is not listed twice.
            BluetoothDevice gattDevice = BleGattManager.getInstance().getDevice();
            if (gattDevice != null && !list.contains(gattDevice)) {
                list.add(gattDevice);
            }
        } catch (SecurityException e) {
            LogUtils.error("getConnectedDevices " + e);
        }
        return list;
    }

    public static BetopDeviceInfo getDeviceInfo(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        BetopDeviceInfo info = new BetopDeviceInfo();
        try {
            // Reading the name can need the connect permission. Without it the whole result is
            // null rather than a bean with no name.
            info.setName(device.getName());
        } catch (SecurityException e) {
            return null;
        }
        info.setAddress(device.getAddress());
        return info;
    }

    /** 配对请求时自动填入 PIN */
    public static void setPin(Class<? extends BluetoothDevice> clazz, BluetoothDevice device, String pin) throws Exception {
        // Encodes the PIN as UTF-8 bytes; getBytes declares UnsupportedEncodingException, which
        // the throws clause passes on.
        device.setPin(pin.getBytes("UTF-8"));
    }
}
