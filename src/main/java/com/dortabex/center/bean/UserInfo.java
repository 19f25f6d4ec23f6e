/*
 * Answer of account requests: BaseResult plus a DataBean of account, profile and verification
 * fields. Only nickname and portrait have setters, so those two can be updated in the held data
 * after a local change.
 */
package com.dortabex.center.bean;

/**
 * 登录/注册/资料修改的应答
 */
public class UserInfo extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String account;
        private String nickname;
        private String portrait;
        private String sex;
        /**
         * isVerify, realName, identityCard and bindPhone match the four-argument constructor of
         * UserVerifyStatusData, in that order.
         */
        private int isVerify;
        private String realName;
        private String identityCard;
        private String bindPhone;

        public int getId() {
            return id;
        }

        public String getAccount() {
            return account;
        }

        public String getNickname() {
            return nickname;
        }

        /**
         * Writes in place, so every holder of this DataBean reference sees the new value.
         */
        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getSex() {
            return sex;
        }

        public int getIsVerify() {
            return isVerify;
        }

        public String getRealName() {
            return realName;
        }

        public String getIdentityCard() {
            return identityCard;
        }

        public String getBindPhone() {
            return bindPhone;
        }
    }
}
