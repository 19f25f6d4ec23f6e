/*
 * Rights-center user profile with display strings, an int level index and score, a Config of image
 * and url, and a task list. The nested classes expose public fields instead of getters.
 */
package com.dortabex.center.bean;

import java.util.List;

/**
 * 权益中心用户信息 (yzEquityCenter)
 */
public class RightsCenterUserBean {
    private String nickName;
    private String portrait;
    private String levelName;
    private int yzLevelIndex;
    private int score;
    private Config config;
    /**
     * getTaskList hands out this list itself, not a copy, and it may be null.
     */
    private List<TaskDetails> taskList;

    public String getNickName() {
        return nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getLevelName() {
        return levelName;
    }

    public int getYzLevelIndex() {
        return yzLevelIndex;
    }

    public int getScore() {
        return score;
    }

    public Config getConfig() {
        return config;
    }

    public List<TaskDetails> getTaskList() {
        return taskList;
    }

    public static class Config {
        public String equityImage;
        public String equityUrl;
    }

    public static class TaskDetails {
        public String title;
        /**
         * Points for one task, separate from the user's total score.
         */
        public int score;
        /** 1 已完成, 2 未完成 */
        public int isFinish;
        public int action;
    }
}
