package com.dortabex.center.utils;

/**
 * Looks up key values by their key names.
 */
public class ResourceUtils {

    /** The key value of a virtual key name ("v1".."v10"), or 0 for an unknown name. */
    public static int getKeyCode(String name) {
        for (int i = 0; i < KeyConstants.VIRTUAL_KEY_CODES.length; i++) {
            if (KeyConstants.VIRTUAL_KEY_CODES[i].equals(name)) {
                return KeyConstants.VIRTUAL_KEY_VALUES[i];
            }
        }
        return 0;
    }
}
