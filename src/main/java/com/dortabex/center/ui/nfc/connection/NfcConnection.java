/*
 * Wraps the IsoDep side of a discovered NFC tag: connect, then exchange raw command and response
 * bytes, then close.
 */
package com.dortabex.center.ui.nfc.connection;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.Closeable;
import java.io.IOException;

/**
 * 与一张 NFC 标签（IsoDep）的连接。
 */
public class NfcConnection implements Closeable {
    private final IsoDep isoDep;

    public NfcConnection(Tag tag) {
        // IsoDep.get gives null for tags without IsoDep; every method checks for that instead of
        // failing here.
        this.isoDep = IsoDep.get(tag);
    }

    public void connect() throws IOException {
        if (isoDep != null && !isoDep.isConnected()) {
            isoDep.connect();
        }
    }

    public byte[] transceive(byte[] command) throws IOException {
        if (isoDep == null) {
            throw new IOException("not an IsoDep tag");
        }
        return isoDep.transceive(command);
    }

    @Override
    public void close() throws IOException {
        if (isoDep != null) {
            isoDep.close();
        }
    }
}
