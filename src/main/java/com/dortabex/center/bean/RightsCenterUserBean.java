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
    private List<TaskDetails> taskList;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getYzLevelIndex() {
        return yzLevelIndex;
    }

    public void setYzLevelIndex(int yzLevelIndex) {
        this.yzLevelIndex = yzLevelIndex;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public List<TaskDetails> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<TaskDetails> taskList) {
        this.taskList = taskList;
    }

    public static class Config {
        public String equityImage;
        public String equityUrl;
    }

    public static class TaskDetails {
        public String title;
        public int score;
        /** 1 已完成, 2 未完成 */
        public int isFinish;
        public int action;
    }
}
