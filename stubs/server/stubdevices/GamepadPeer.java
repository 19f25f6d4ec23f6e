package stubdevices;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.InputDeviceBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Device stand-in for a Bluetooth gamepad answering the app's BleGattManager: device info
 * (versions, hardware, Bluetooth mode, mode/profile, light type, activator), battery, Bluetooth
 * mode switch, mode and profile, and a firmware upload (0x0A packets, 0x0B end) after which it
 * reports the version of the uploaded image (its application.dat, "type:version:size"). Any other packet (the PC/NS configurator's raw data) is echoed
 * back with 0x22 in front. Once the app has read its info the pad shows up as a gamepad input
 * device, as a paired pad does; it leaves the input devices when Bluetooth goes off.
 */
public class GamepadPeer extends GattPeer {
    public static final String NAME = "BETOP BTP-G2";
    public static final String ADDRESS = "11:22:33:44:55:66";
    private static int nextInputId = 11;

    public final String name;
    public final int inputId = nextInputId++;

    public int major = 0x0B;
    public int minor = 0x02;
    public int hardware = 0x01;
    public int configMode = 1;
    public int mode;
    public int profile;
    public int lightType;
    public int activatorFirmware;
    public int battery = 80;
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    public int firmwarePackets;

    public GamepadPeer() {
        this(NAME);
    }

    public GamepadPeer(String name) {
        this.name = name;
    }

    @Override
    protected UUID serviceUuid() {
        return UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    }

    @Override
    protected UUID writeUuid() {
        return UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    }

    @Override
    protected UUID notifyUuid() {
        return UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    }

    byte[] info() {
        return new byte[]{0x01, (byte) major, (byte) minor, (byte) hardware, (byte) configMode,
                (byte) mode, (byte) profile, (byte) lightType, (byte) activatorFirmware};
    }

    @Override
    protected List<byte[]> answer(byte[] w) {
        if (w.length == 0) {
            return Collections.emptyList();
        }
        switch (w[0] & 0xFF) {
            case 0x01:
            case 0x06:
                handler.post(this::appearAsInputDevice);
                return Collections.singletonList(info());
            case 0x02:
                return Collections.singletonList(new byte[]{0x02, (byte) battery});
            case 0x03:
                if (w.length > 1) {
                    int cmd = w[1] & 0xFF;
                    configMode = cmd == 5 ? 1 : cmd;
                }
                return Collections.singletonList(new byte[]{0x03, (byte) configMode});
            case 0x04:
                if (w.length > 2) {
                    mode = w[1] & 0xFF;
                    profile = w[2] & 0xFF;
                }
                return Collections.singletonList(new byte[]{0x04, (byte) mode, (byte) profile});
            case 0x05:
            case 0x07:
            case 0x08:
                return Collections.emptyList();
            case 0x0A:
                if (w.length > 2 && w[1] == 0 && w[2] == 0) {
                    firmware.reset();
                }
                firmware.write(w, 3, w.length - 3);
                firmwarePackets++;
                return Collections.emptyList();
            case 0x0B:
                runImage();
                return Collections.singletonList(info());
            default:
                List<byte[]> out = new ArrayList<>();
                byte[] echo = new byte[w.length + 1];
                echo[0] = 0x22;
                System.arraycopy(w, 0, echo, 1, w.length);
                out.add(echo);
                return out;
        }
    }

    /** Takes the version from the uploaded image's application.dat ("type:version:size"); "12" or "12.3". */
    private void runImage() {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(firmware.toByteArray()))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.getName().endsWith(".dat")) {
                    String[] init = new String(readAll(zip), StandardCharsets.UTF_8).split(":");
                    String[] version = init[init.length - 2].split("\\.");
                    major = Integer.parseInt(version[0]);
                    minor = version.length > 1 ? Integer.parseInt(version[1]) : 0;
                }
            }
        } catch (IOException | RuntimeException e) {
            // not a firmware image: the pad keeps running its old firmware
        }
    }

    private static byte[] readAll(ZipInputStream zip) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Adds the pad to the input devices and tells the listeners, as the input system does. */
    private void appearAsInputDevice() {
        InputManager im = (InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE);
        if (im.getInputDevice(inputId) != null) {
            return;
        }
        Shadows.shadowOf(im).addInputDevice(InputDeviceBuilder.newBuilder().setId(inputId).setName(name)
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).setExternal(true).build());
        tellInputDeviceListeners(1); // MSG_DEVICE_ADDED
    }

    /** Takes the pad off the input devices and tells the listeners, as the input system does when it goes. */
    void disappearAsInputDevice() {
        InputManager im = (InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE);
        if (im.getInputDevice(inputId) == null) {
            return;
        }
        Shadows.shadowOf(im).removeInputDevice(inputId);
        tellInputDeviceListeners(2); // MSG_DEVICE_REMOVED
    }

    private void tellInputDeviceListeners(int what) {
        try {
            Object global = Class.forName("android.hardware.input.InputManagerGlobal").getMethod("getInstance").invoke(null);
            Method send = global.getClass().getDeclaredMethod("sendMessageToInputDeviceListenersLocked", int.class, int.class);
            send.setAccessible(true);
            send.invoke(global, what, inputId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return name + " " + Arrays.toString(info());
    }
}
