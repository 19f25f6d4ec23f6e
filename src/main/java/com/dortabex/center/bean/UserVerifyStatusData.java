package com.dortabex.center.bean;

/**
 * 实名认证状态
 */
public class UserVerifyStatusData {
    private int isVerify;
    private String realName;
    private String identityCard;
    private String bindPhone;

    public int getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(int isVerify) {
        this.isVerify = isVerify;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public UserVerifyStatusData() {
    }

    public UserVerifyStatusData(int isVerify, String realName, String identityCard, String bindPhone) {
        this.isVerify = isVerify;
        this.realName = realName;
        this.identityCard = identityCard;
        this.bindPhone = bindPhone;
    }
}
