// Stand-in for lzy okhttpserver's DownloadInfo (obfuscated "a" as the callers name it): one download
// task, its url, target file, progress and the caller's data (e()).
package com.lzy.okhttpserver.download;

public class a {

    public static final int NONE = 0;
    public static final int DOWNLOADING = 2;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    private final String taskKey;
    private final String url;
    private final String data;
    private String targetPath;
    private volatile int state = NONE;
    private volatile long downloadLength;
    private volatile long totalLength;

    a(String taskKey, String url, String data) {
        this.taskKey = taskKey;
        this.url = url;
        this.data = data;
    }

    /** The data the caller stored with the task (a game as JSON). */
    public String e() {
        return data;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public String getUrl() {
        return url;
    }

    public String getTargetPath() {
        return targetPath;
    }

    void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    void setLengths(long downloadLength, long totalLength) {
        this.downloadLength = downloadLength;
        this.totalLength = totalLength;
    }
}
