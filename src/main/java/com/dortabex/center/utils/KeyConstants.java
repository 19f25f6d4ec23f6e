package com.dortabex.center.utils;

import com.dortabex.center.R;

/**
 * The virtual keys of the key library: pictures, names and the key values the mapping service
 * knows them by (v1 to v10).
 */
public class KeyConstants {

    public static final String[] VIRTUAL_KEY_CODES = {"v1", "v2", "v3", "v4", "v5", "v6", "v7", "v8", "v9", "v10"};

    public static final int[] VIRTUAL_KEY_VALUES = {1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010};

    public static final String[] VIRTUAL_KEY_NAMES = {"虚拟键1", "虚拟键2", "虚拟键3", "虚拟键4", "虚拟键5",
            "虚拟键6", "虚拟键7", "虚拟键8", "虚拟键9", "虚拟键10"};

    public static final int[] VIRTUAL_KEY_IMAGES = {R.mipmap.key_virtual_1, R.mipmap.key_virtual_2,
            R.mipmap.key_virtual_3, R.mipmap.key_virtual_4, R.mipmap.key_virtual_5, R.mipmap.key_virtual_6,
            R.mipmap.key_virtual_7, R.mipmap.key_virtual_8, R.mipmap.key_virtual_9, R.mipmap.key_virtual_10};
}
