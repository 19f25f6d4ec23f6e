/*
 * Answers by first byte: 0x10 returns version, mode and temperature; 0x11 keeps a mode up to 2 and
 * echoes the mode; others get nothing.
 */
package stubdevices;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Device stand-in for the C2 phone cooler answering the app's C2Device: info (version, mode,
 * temperature), mode changes (0 smart, 1 mute, 2 frozen) and temperature reports.
 */
public class CoolerPeer extends GattPeer {
    public static final String NAME = "BETOP C2";
    public static final String ADDRESS = "AA:BB:CC:DD:EE:01";

    public int version = 0x11;
    public int mode = 1;
    public int temperature = 36;

    @Override
    protected UUID serviceUuid() {
        return UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    }

    @Override
    protected UUID writeUuid() {
        return UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    }

    @Override
    protected UUID notifyUuid() {
        return UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    }

    @Override
    protected List<byte[]> answer(byte[] w) {
        if (w.length == 0) {
            return Collections.emptyList();
        }
        switch (w[0] & 0xFF) {
            case 0x10:
                return Collections.singletonList(new byte[]{0x10, (byte) version, (byte) mode, (byte) temperature});
            case 0x11:
                if (w.length > 1 && (w[1] & 0xFF) <= 2) {
                    mode = w[1] & 0xFF;
                }
                return Collections.singletonList(new byte[]{0x11, (byte) mode});
            default:
                return Collections.emptyList();
        }
    }

    /** The cooler reports a new temperature. */
    public void setTemperature(int value) {
        temperature = value;
        push(new byte[]{0x12, (byte) value});
    }
}
