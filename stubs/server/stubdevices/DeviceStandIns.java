package stubdevices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dortabex.center.device.core.DeviceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Turns the device stand-ins on inside a Robolectric run: Bluetooth on, a gamepad (and a second
 * one), a C2 cooler and a keyboard in DFU bootloader mode, each advertising its name to BLE scans
 * and answering the GATT traffic of the app (the keyboard that of the Nordic DFU library). Pads are paired and connected to
 * the phone. The launcher and tests call install() with the peers they want; with none installed
 * the app sees an empty Bluetooth world.
 */
public class DeviceStandIns {
    public static final String KEYBOARD_BOOT_NAME = "K1_BOOT";
    public static final String KEYBOARD_BOOT_ADDRESS = "C0:FF:EE:00:00:01";
    public static final String PAD2_NAME = "BETOP BD3IN";
    public static final String PAD2_ADDRESS = "11:22:33:44:55:77";
    /** The first pad as a PC/NS pad, whose settings page is the web configurator ("pcpad"). */
    public static final String PC_PAD_NAME = "BETOP A1N2";
    private static String padName = GamepadPeer.NAME;

    public static GamepadPeer gamepad;
    public static GamepadPeer gamepad2;
    public static CoolerPeer cooler;
    public static KeyboardDfuPeer keyboard;

    /**
     * Installs the peers named in a setting such as the launcher's "devices" option:
     * a comma list of pad, pad2, c2, keyboard, games ("all" for every one, "" or "none" for none).
     * pad2 adds a second connected pad, pcpad makes the first a PC/NS pad. With c2 the app connected the cooler in an earlier run.
     * games installs two of the stand-in server's games (王者荣耀, 和平精英) on the phone.
     */
    public static void installFromSetting(String setting) {
        String s = setting == null ? "" : setting.toLowerCase();
        boolean all = s.contains("all");
        padName = s.contains("pcpad") ? PC_PAD_NAME : GamepadPeer.NAME;
        install(all || s.contains("pad"), all || s.contains("pad2"), all || s.contains("c2"), all || s.contains("keyboard"));
        if (all || s.contains("c2")) {
            connectedInAnEarlierRun();
        }
        if (all || s.contains("games")) {
            installGame("com.tencent.tmgp.sgame", "王者荣耀");
            installGame("com.tencent.tmgp.pubgmhd", "和平精英");
        }
    }

    /** Installs a launchable game package in Robolectric's package manager. */
    public static void installGame(String packageName, String label) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.category = ApplicationInfo.CATEGORY_GAME;
        info.firstInstallTime = System.currentTimeMillis();
        Shadows.shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        Shadows.shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    /**
     * The app's own C2 search connects the cooler, which stores it as the last C2, and the app
     * then exits, which disconnects it.
     */
    static void connectedInAnEarlierRun() {
        DeviceManager.getInstance().searchDevice(0);
        for (int i = 0; i < 20 && DeviceManager.getInstance().getDevice(0) == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        if (DeviceManager.getInstance().getDevice(0) != null) {
            DeviceManager.getInstance().getDevice(0).disconnect();
        }
    }

    public static void install(boolean withGamepad, boolean withCooler, boolean withKeyboardBoot) {
        install(withGamepad, false, withCooler, withKeyboardBoot);
    }

    public static void install(boolean withGamepad, boolean withSecondPad, boolean withCooler, boolean withKeyboardBoot) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        ShadowBluetoothManager manager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class));
        Set<BluetoothDevice> bonded = new HashSet<>();
        if (withGamepad) {
            gamepad = new GamepadPeer(padName);
            bonded.add(device(adapter, GamepadPeer.ADDRESS, padName, gamepad));
            manager.addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, adapter.getRemoteDevice(GamepadPeer.ADDRESS));
            scanner.addScanResult(scanResult(adapter, GamepadPeer.ADDRESS, padName));
        }
        if (withSecondPad) {
            gamepad2 = new GamepadPeer(PAD2_NAME);
            gamepad2.major = 0x08;
            gamepad2.minor = 0x01;
            gamepad2.battery = 45;
            bonded.add(device(adapter, PAD2_ADDRESS, PAD2_NAME, gamepad2));
            manager.addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, adapter.getRemoteDevice(PAD2_ADDRESS));
        }
        if (withCooler) {
            cooler = new CoolerPeer();
            device(adapter, CoolerPeer.ADDRESS, CoolerPeer.NAME, cooler);
            scanner.addScanResult(scanResult(adapter, CoolerPeer.ADDRESS, CoolerPeer.NAME));
        }
        if (withKeyboardBoot) {
            keyboard = new KeyboardDfuPeer(KEYBOARD_BOOT_ADDRESS);
            ShadowBluetoothDevice boot = Shadow.extract(device(adapter, KEYBOARD_BOOT_ADDRESS, KEYBOARD_BOOT_NAME, null));
            boot.setBondState(BluetoothDevice.BOND_NONE);
            boot.setGattConnectionInterceptor(keyboard::onNewGattConnection);
            scanner.addScanResult(scanResult(adapter, KEYBOARD_BOOT_ADDRESS, KEYBOARD_BOOT_NAME));
        }
        shadowAdapter.setBondedDevices(bonded);
    }

    /**
     * Bluetooth turned off on the phone: the connected pads and cooler drop their links, and the
     * pads leave the input devices.
     */
    public static void bluetoothOff() {
        for (GattPeer peer : new GattPeer[]{gamepad, gamepad2, cooler}) {
            if (peer != null) {
                peer.drop();
            }
        }
        for (GamepadPeer pad : new GamepadPeer[]{gamepad, gamepad2}) {
            if (pad != null) {
                pad.disappearAsInputDevice();
            }
        }
    }

    /** The pads drop their GATT links only; they stay connected to the phone as input devices. */
    public static void gattOff() {
        for (GamepadPeer pad : new GamepadPeer[]{gamepad, gamepad2}) {
            if (pad != null) {
                pad.drop();
            }
        }
    }

    private static BluetoothDevice device(BluetoothAdapter adapter, String address, String name, final GattPeer peer) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        if (peer != null) {
            shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
                @Override
                public void onNewGattConnection(BluetoothGatt gatt) {
                    peer.onNewGattConnection(gatt);
                }
            });
        }
        return device;
    }

    /** A scan result whose advertisement carries the complete local name. */
    static ScanResult scanResult(BluetoothAdapter adapter, String address, String name) {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] adv = new byte[nameBytes.length + 2];
        adv[0] = (byte) (nameBytes.length + 1);
        adv[1] = 0x09;
        System.arraycopy(nameBytes, 0, adv, 2, nameBytes.length);
        ScanRecord record = parse(adv);
        return new ScanResult(adapter.getRemoteDevice(address), record, -50, System.nanoTime());
    }

    private static ScanRecord parse(byte[] bytes) {
        try {
            Method m = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
            m.setAccessible(true);
            return (ScanRecord) m.invoke(null, (Object) bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
