package com.dortabex.center.bean;

/**
 * The connected pad's sub class as the device layer last read it (0 none; 1 to 3 pads that need
 * the mapping).
 */
public class DeviceInfo {
    public static int subClass;
}
