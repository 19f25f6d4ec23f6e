/*
 * Firmware details of a device: version strings, upgrade text and log, a download url and a list
 * of tutorial steps. The class is Serializable so it can be passed whole. FirmwareTipsBean is
 * Serializable too, so the step list travels with it.
 */
package com.dortabex.center.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 固件信息 (firmwareInfo / handleTutorial)
 */
public class FirmwareBean implements Serializable {
    private String firmwareNum;
    /**
     * usbFirmwareNum is a second version string kept apart from firmwareNum, and it has only a
     * getter here.
     */
    private String usbFirmwareNum;
    private String upgradeContent;
    private String upgradeLog;
    private int gradId;
    private String downloadUrl;
    /**
     * setUpgradeTutorial stores the list reference itself, so changes made to that list afterwards
     * show through getUpgradeTutorial.
     */
    private List<FirmwareTipsBean> upgradeTutorial;

    public String getFirmwareNum() {
        return firmwareNum;
    }

    public void setFirmwareNum(String firmwareNum) {
        this.firmwareNum = firmwareNum;
    }

    public String getUsbFirmwareNum() {
        return usbFirmwareNum;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public void setUpgradeContent(String upgradeContent) {
        this.upgradeContent = upgradeContent;
    }

    public String getUpgradeLog() {
        return upgradeLog;
    }

    public void setUpgradeLog(String upgradeLog) {
        this.upgradeLog = upgradeLog;
    }

    public void setGradId(int gradId) {
        this.gradId = gradId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public List<FirmwareTipsBean> getUpgradeTutorial() {
        return upgradeTutorial;
    }

    public void setUpgradeTutorial(List<FirmwareTipsBean> upgradeTutorial) {
        this.upgradeTutorial = upgradeTutorial;
    }
}
