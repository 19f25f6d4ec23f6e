package com.dortabex.center.ui.inject;

import com.dortabex.center.utils.ToastUtils;

/**
 * Sends the overlay's and the editor's commands to the mapping service ("name#value" lines).
 */
public class DebugInjector {

    private static DebugInjector instance;

    private boolean editing;

    public static synchronized DebugInjector getInstance() {
        if (instance == null) {
            instance = new DebugInjector();
        }
        return instance;
    }

    public boolean sendCommand(String command) {
        return SocketClient.getInstance().send(command);
    }

    public boolean send(String command) {
        return sendCommand(command);
    }

    /** While editing, the service stops mapping keys so the editor gets the touches. */
    public void setEditing(boolean editing) {
        this.editing = editing;
        sendCommand("editing#" + (editing ? 1 : 0));
    }

    public void onToolbarShow() {
        sendCommand("toolbarShow");
    }

    public void showToast(String text) {
        ToastUtils.show(text);
    }

    /** Asks the service to send its state again. */
    public void refresh() {
        SocketClient.getInstance().connect();
        sendCommand("refresh");
    }

    /** Restores the service's mapping after the app comes back. */
    public void restore() {
        sendCommand("restore");
    }

    public void trigger(String name) {
        sendCommand("trigger#" + name);
    }

    public void onBluetoothDisconnected() {
        sendCommand("bluetoothDisconnected");
    }
}
