package stubdevices;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Device stand-in base: a GATT peripheral with one service, a write characteristic and a notify
 * characteristic, carried by Robolectric's ShadowBluetoothGatt. When the app connects, the peer
 * offers its service and reports the connection; every packet the app writes goes to answer()
 * (unless failWrite fails its write), and each returned packet comes back to the app as a
 * notification on the main thread.
 */
public abstract class GattPeer {
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final List<byte[]> received = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notify;
    private boolean connected;
    /** For tests: a write of a packet this accepts completes with GATT_FAILURE and the peer does not get it. */
    public Predicate<byte[]> failWrite;

    protected abstract UUID serviceUuid();

    protected abstract UUID writeUuid();

    protected abstract UUID notifyUuid();

    /** The packets the peer sends back for one packet the app wrote. */
    protected abstract List<byte[]> answer(byte[] written);

    /** Called by the device's connection interceptor for each connectGatt of the app. */
    void onNewGattConnection(final BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        appCallback = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(serviceUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(writeUuid(),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(notifyUuid(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(new Forwarder());
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                appCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    /** Every packet the app wrote, oldest first. */
    public List<byte[]> received() {
        return received;
    }

    /** The peer drops the link (switched off or out of range). */
    public void drop() {
        if (!connected || gatt == null) {
            return;
        }
        connected = false;
        appCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** Sends one notification to the app, as the peripheral does by itself. */
    public void push(final byte[] packet) {
        if (!connected || notify == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                notify.setValue(packet);
                appCallback.onCharacteristicChanged(gatt, notify);
            }
        });
    }

    private class Forwarder extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            appCallback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            appCallback.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            final byte[] written = value == null ? new byte[0] : value.clone();
            if (failWrite != null && failWrite.test(written)) {
                appCallback.onCharacteristicWrite(g, characteristic, BluetoothGatt.GATT_FAILURE);
                return;
            }
            received.add(written);
            appCallback.onCharacteristicWrite(g, characteristic, status);
            for (byte[] packet : answer(written)) {
                push(packet);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            appCallback.onCharacteristicChanged(g, characteristic);
        }
    }
}
