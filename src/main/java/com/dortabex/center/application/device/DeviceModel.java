/*
 * Derives four labels (modelCode, bfmName, shortName, productName) for the connected controller
 * from ConnectionUtils checks plus one substring test on the given device name. The constructor
 * stores the name and calls detectModel straight away, so the getters are filled as soon as the
 * object exists, provided some check matched. The checks run in a fixed order and the first true
 * one wins, so that order decides the result whenever more than one predicate holds. If none
 * holds, all four fields keep their previous values, which are null on a new object.
 */
package com.dortabex.center.application.device;

import com.dortabex.center.utils.ConnectionUtils;

/**
 * 设备型号信息，根据设备名称及当前连接的设备判定型号。
 */
public class DeviceModel {

    /** 设备原始名称 */
    private String deviceName;

    /** 设备型号标识 */
    private String modelCode;

    /** bfm 名称 */
    private String bfmName;

    /** 短型号名称 */
    private String shortName;

    /** 产品名称 */
    private String productName;

    /**
     * deviceName must be non-null whenever the W1 check is false, because detectModel then calls
     * contains on it.
     */
    public DeviceModel(String deviceName) {
        this.deviceName = deviceName;
        detectModel();
    }

    /**
     * 检测型号并填充字段。
     */
    public void detectModel() {

        // The low-power sub-check changes only modelCode and bfmName. shortName and productName
        // are the same for both W1 variants.
        if (ConnectionUtils.isW1()) {
            if (ConnectionUtils.isLowPowerW1()) {
                modelCode = "lowpowerw1";
                bfmName = "BETOP W1 BFM LOW";
            } else {
                modelCode = "w1";
                bfmName = "BETOP W1 BFM";
            }
            shortName = "W1";
            productName = "W1";
        } else if (deviceName.contains("BETOP 2585N2S")) {
            modelCode = "2585N2S";
            shortName = "BETOP 2585N2";
            productName = "BETOP 2585N2S";
            bfmName = "BETOP 2585N2S BFM";
        } else if (ConnectionUtils.isNewBd3()) {
            modelCode = "newbdn3";
            shortName = "BD3";
            productName = "BD3";
            bfmName = "BETOP NEWBD3IN";
        } else if (ConnectionUtils.isG1()) {
            modelCode = "g1";
            shortName = "G1";
            productName = "G1";
            bfmName = "BETOP G1";
        } else if (ConnectionUtils.isH1()) {
            modelCode = "h1";
            shortName = "H1";
            productName = "H1";
            bfmName = "BETOP H1";
        } else if (ConnectionUtils.isK1()) {
            // For this model shortName and productName differ.
            modelCode = "k1";
            shortName = "GKS";
            productName = "K1";
            bfmName = "BETOP K1";
        } else if (ConnectionUtils.isE2()) {
            modelCode = "e2";
            shortName = "E2";
            productName = "E2";
            bfmName = "BETOP E2";
        } else if (ConnectionUtils.isEa()) {
            modelCode = "ea";
            shortName = "EA";
            productName = "EA";
            bfmName = "BETOP EA";
        } else if (ConnectionUtils.isE1()) {
            modelCode = "e1";
            shortName = "E1";
            productName = "E1";
            bfmName = "BETOP E1";
        } else if (ConnectionUtils.isT1()) {
            // From here on several branches give shortName and productName different prefixes, so
            // callers must not assume the two labels are equal.
            modelCode = "t1";
            shortName = "BETOP T1";
            productName = "BTP-T1";
            bfmName = "BETOP T1";
        } else if (ConnectionUtils.isBd3sn()) {
            modelCode = "bd3sn";
            shortName = "BD3SN";
            productName = "BD3SN";
            bfmName = "BEITONG BD3SN";
        } else if (ConnectionUtils.isBd3s()) {
            modelCode = "bd3s";
            shortName = "BD3S";
            productName = "BD3S";
            bfmName = "BETOP BD3S";
        } else if (ConnectionUtils.isH2()) {
            modelCode = "h2";
            shortName = "BETOP H2";
            productName = "BTP-H2";
            bfmName = "BETOP H2";
        } else if (ConnectionUtils.isG2()) {
            modelCode = "g2";
            shortName = "BETOP G2";
            productName = "BTP-G2";
            bfmName = "BETOP G2";
        } else if (ConnectionUtils.isG3()) {
            modelCode = "g3";
            shortName = "BETOP G3";
            productName = "BTP-G3";
            bfmName = "BETOP G3";
        } else if (ConnectionUtils.isBat3s()) {
            modelCode = "bat3s";
            shortName = "BETOP BAT3S";
            productName = "BAT3S";
            bfmName = "BETOP BAT3S";
        } else if (ConnectionUtils.isA1n2()) {
            modelCode = "a1n2";
            shortName = "BEITONG A1N2";
            productName = "A1N2";
            bfmName = "BEITONG A1N2";
        } else if (ConnectionUtils.isA1n3()) {
            modelCode = "a1n3";
            shortName = "BEITONG A1N3";
            productName = "A1N3";
            bfmName = "BEITONG A1N3";
        } else if (ConnectionUtils.isModel2650ns()) {
            modelCode = "2650ns";
            shortName = "BEITONG 2650NS";
            productName = "2650NS";
            bfmName = "BEITONG 2650NS";
        }
    }

    /**
     * Each getter returns null if no check matched.
     */
    public String getModelCode() { return modelCode; }
    public String getBfmName() { return bfmName; }
    public String getShortName() { return shortName; }
    public String getProductName() { return productName; }
}
