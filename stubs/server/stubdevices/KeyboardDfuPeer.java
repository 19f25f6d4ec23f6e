/*
 * Writes to the packet characteristic feed packet(), and non-empty control point writes go to
 * request(). Any answer reaches the app only as a control point notification, and only after the
 * app has enabled notifications. Creating an init object clears the firmware size, so a data
 * object is refused until an init object with a numeric last field is executed. Creating a data
 * object cuts the stored data back to the executed bytes, which drops the unexecuted part of a
 * retried object. objectEnd is the total offset that object must reach before execute accepts it.
 */
package stubdevices;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.HandlerThread;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Device stand-in for the keyboard in DFU bootloader mode: a Secure DFU target as the Nordic DFU
 * library meets it, carried by Robolectric's ShadowBluetoothGatt. It offers the DFU service (a
 * control point with notifications and a packet characteristic) and keeps the init packet and
 * firmware objects the library writes: select answers the object's max size, offset and CRC32,
 * create starts an object, calculate checksum answers the offset and CRC32 of the bytes received,
 * packet receipts come every N packets when asked, execute takes the object. The init packet
 * ("type:version:size") gives the firmware size; once that many bytes are executed the keyboard
 * runs the new firmware and resets, dropping the link.
 */
public class KeyboardDfuPeer {
    static final UUID SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    static final UUID CONTROL_POINT = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
    static final UUID PACKET = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int MAX_COMMAND = 256;
    private static final int MAX_DATA = 4096;
    private static final int SUCCESS = 0x01;
    private static final int NOT_SUPPORTED = 0x02;
    private static final int INVALID_PARAM = 0x03;
    private static final int INSUFFICIENT_RESOURCES = 0x04;
    private static final int INVALID_OBJECT = 0x05;
    private static final int NOT_PERMITTED = 0x08;

    /** The radio: every answer reaches the app later, on its own thread, as over the air. */
    private final Handler radio;
    private final String address;
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic controlPoint;
    private boolean notifying;

    private byte[] command = new byte[0];
    private byte[] data = new byte[0];
    private int executed;
    private int objectType;
    private int objectEnd;
    private int receiptEvery;
    private int packets;
    private int firmwareSize = -1;
    private String initVersion;

    /** The firmware the keyboard runs after a finished update, and its version; null before. */
    public byte[] firmware;
    public String version;

    public KeyboardDfuPeer(String address) {
        this.address = address;
        HandlerThread thread = new HandlerThread("keyboard-dfu-radio");
        thread.start();
        radio = new Handler(thread.getLooper());
    }

    void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        appCallback = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        controlPoint = new BluetoothGattCharacteristic(CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        controlPoint.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic packet = new BluetoothGattCharacteristic(PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(controlPoint);
        service.addCharacteristic(packet);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(controlPoint);
        shadow.setGattCallback(new Forwarder());
        air(() -> shadow.notifyConnection(address));
    }

    /** Keeps a packet of the current object; the packet receipt when one is due, else null. */
    private byte[] packet(byte[] bytes) {
        if (objectType == 1) {
            command = concat(command, bytes);
        } else if (objectType == 2) {
            data = concat(data, bytes);
            packets++;
            if (receiptEvery > 0 && packets % receiptEvery == 0) {
                return checksum();
            }
        }
        return null;
    }

    /** The answer to one control point request. */
    private byte[] request(byte[] w) {
        int op = w[0] & 0xFF;
        switch (op) {
            case 0x02:
                if (w.length < 3) {
                    return status(op, INVALID_PARAM);
                }
                receiptEvery = (w[1] & 0xFF) | (w[2] & 0xFF) << 8;
                return status(op, SUCCESS);
            case 0x06: {
                int type = w.length > 1 ? w[1] & 0xFF : 0;
                if (type != 1 && type != 2) {
                    return status(op, INVALID_PARAM);
                }
                byte[] stored = type == 1 ? command : data;
                byte[] r = Arrays.copyOf(status(op, SUCCESS), 15);
                putInt(r, 3, type == 1 ? MAX_COMMAND : MAX_DATA);
                putInt(r, 7, stored.length);
                putInt(r, 11, crc(stored));
                return r;
            }
            case 0x01: {
                if (w.length < 6) {
                    return status(op, INVALID_PARAM);
                }
                int type = w[1] & 0xFF;
                int size = (w[2] & 0xFF) | (w[3] & 0xFF) << 8 | (w[4] & 0xFF) << 16 | (w[5] & 0xFF) << 24;
                if (type == 1) {
                    if (size > MAX_COMMAND) {
                        return status(op, INSUFFICIENT_RESOURCES);
                    }
                    command = new byte[0];
                    firmwareSize = -1;
                } else if (type == 2) {
                    if (size > MAX_DATA || firmwareSize < 0) {
                        return status(op, firmwareSize < 0 ? NOT_PERMITTED : INSUFFICIENT_RESOURCES);
                    }
                    data = Arrays.copyOf(data, executed);
                } else {
                    return status(op, INVALID_PARAM);
                }
                objectType = type;
                objectEnd = (type == 1 ? 0 : executed) + size;
                packets = 0;
                return status(op, SUCCESS);
            }
            case 0x03:
                return checksum();
            case 0x04:
                return execute();
            default:
                return status(op, NOT_SUPPORTED);
        }
    }

    private byte[] execute() {
        if (objectType == 1) {
            if (command.length != objectEnd) {
                return status(0x04, NOT_PERMITTED);
            }
            // Unlike a Nordic Secure DFU bootloader, which decodes a protobuf init command and
            // checks the firmware against it, this stub only reads colon-separated text, takes the
            // last field as the size and runs any firmware of that length.
            String[] init = new String(command, StandardCharsets.UTF_8).split(":");
            try {
                firmwareSize = Integer.parseInt(init[init.length - 1]);
                initVersion = init.length > 1 ? init[init.length - 2] : "";
            } catch (NumberFormatException e) {
                return status(0x04, INVALID_OBJECT);
            }
            return status(0x04, SUCCESS);
        }
        if (objectType != 2 || data.length != objectEnd) {
            return status(0x04, NOT_PERMITTED);
        }
        executed = data.length;
        if (executed == firmwareSize) {
            firmware = data;
            version = initVersion;
            // Runs the new firmware: the bootloader resets and the link drops.
            radio.postDelayed(() -> ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(address), 200);
        }
        return status(0x04, SUCCESS);
    }

    private byte[] checksum() {
        byte[] stored = objectType == 1 ? command : data;
        byte[] r = Arrays.copyOf(status(0x03, SUCCESS), 11);
        putInt(r, 3, stored.length);
        putInt(r, 7, crc(stored));
        return r;
    }

    private void notifyApp(final byte[] value) {
        if (notifying) {
            air(() -> {
                controlPoint.setValue(value);
                appCallback.onCharacteristicChanged(gatt, controlPoint);
            });
        }
    }

    /** Sends over the air: the app hears it a moment later, in the order sent. */
    private void air(Runnable delivery) {
        radio.postDelayed(delivery, 10);
    }

    private static byte[] status(int op, int status) {
        return new byte[]{0x60, (byte) op, (byte) status};
    }

    private static int crc(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return (int) crc.getValue();
    }

    private static void putInt(byte[] to, int at, int value) {
        for (int i = 0; i < 4; i++) {
            to[at + i] = (byte) (value >> (8 * i));
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private class Forwarder extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            air(() -> appCallback.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            air(() -> appCallback.onServicesDiscovered(g, status));
        }

        @Override
        public void onMtuChanged(final BluetoothGatt g, final int mtu, final int status) {
            air(() -> appCallback.onMtuChanged(g, mtu, status));
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            byte[] value = descriptor.getValue();
            notifying = value != null && value.length > 0 && (value[0] & 0x01) != 0;
            air(() -> appCallback.onDescriptorWrite(g, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final int status) {
            byte[] written = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            byte[] answer = PACKET.equals(characteristic.getUuid()) ? packet(written)
                    : written.length > 0 ? request(written) : null;
            air(() -> appCallback.onCharacteristicWrite(g, characteristic, status));
            if (answer != null) {
                notifyApp(answer);
            }
        }
    }
}
