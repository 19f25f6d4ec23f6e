/*
 * Read-only personal center profile: identity, contact and profile strings, three social totals
 * and an int message count. All are filled reflectively and are null or 0 when absent.
 */
package com.dortabex.center.bean;

/**
 * 个人中心资料 (userCenter)
 */
public class UserCenterData {
    /**
     * userId is a String here, while UserFollowLikeRow uses an int.
     */
    private String userId;
    private String account;
    private String nickName;
    private String portrait;
    private String sex;
    private String signature;
    private String birthday;
    private String phone;
    private String email;
    /**
     * The three totals are strings, so show them as given or parse them before comparing;
     * messageNum is the only numeric count.
     */
    private String followTotal;
    private String fansTotal;
    private String likeTotal;
    private int messageNum;

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getFollowTotal() {
        return followTotal;
    }

    public String getFansTotal() {
        return fansTotal;
    }

    public String getLikeTotal() {
        return likeTotal;
    }

    public int getMessageNum() {
        return messageNum;
    }
}
