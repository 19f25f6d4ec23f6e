/*
 * Serializable holder for one peripheral in a device-type list, so a whole instance can travel as
 * one Intent or Bundle extra. id, handleName and identification can be changed after mapping; the
 * other fields are read-only.
 */
package com.dortabex.center.bean;

import java.io.Serializable;

/**
 * 设备类型下的单个外设 (handleListByType / handlelist 的 childrenList)
 */
public class SecrowsBean implements Serializable {
    private String id;
    private String handleName;
    private String identification;
    private String startupInstructions;
    private String pic;
    private String upgradeMark;
    /**
     * Serializing this bean also writes this object. When it is non-null,
     * ConnectDetail.TyroTutorial must be Serializable too, or NotSerializableException is thrown.
     */
    private ConnectDetail.TyroTutorial qrCodeTutorial;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHandleName() {
        return handleName;
    }

    public void setHandleName(String handleName) {
        this.handleName = handleName;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getStartupInstructions() {
        return startupInstructions;
    }

    public String getPic() {
        return pic;
    }

    public String getUpgradeMark() {
        return upgradeMark;
    }

    public ConnectDetail.TyroTutorial getQrCodeTutorial() {
        return qrCodeTutorial;
    }
}
