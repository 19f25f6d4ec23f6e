/*
 * Verification state as an int flag plus name, id number and bound phone strings. The no-argument
 * constructor leaves them at 0 and null for reflective filling. The four-argument one sets all
 * four directly.
 */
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

    public String getRealName() {
        return realName;
    }

    public String getIdentityCard() {
        return identityCard;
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
