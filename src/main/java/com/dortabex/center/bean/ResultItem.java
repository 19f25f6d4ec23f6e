/*
 * BaseResult answer whose data holds one device id string; both data and deviceid stay null unless
 * filled reflectively.
 */
package com.dortabex.center.bean;

/**
 * The answer of activate: data.deviceid.
 */
public class ResultItem extends BaseResult {
    private ResultData data;

    public ResultData getData() {
        return data;
    }

    public static class ResultData {
        private String deviceid;

        public String getDeviceid() {
            return deviceid;
        }
    }
}
