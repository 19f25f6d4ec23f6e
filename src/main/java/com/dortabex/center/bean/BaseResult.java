package com.dortabex.center.bean;

/**
 * The shape of every answer of pub.php: code ("1" = success) and msg.
 */
public class BaseResult {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return "1".equals(code);
    }
}
