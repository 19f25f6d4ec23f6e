// Stand-in for the CH583 OTA library's byte utility (com.e2ota.ch583.ota.c.a), not served by any
// registry. Only the member the app calls: b(byte[]) turns bytes into an upper-case hex string.
package com.e2ota.ch583.ota.c;

public class a {

    public static String b(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte v : data) {
                sb.append(String.format("%02X", v & 0xFF));
            }
        }
        return sb.toString();
    }
}
