// Stand-in for lzy okhttpserver's DownloadManager (obfuscated "b" as the callers name it): a small
// real downloader. a() is the instance, c() the start-up call, f() the task list; addTask fetches
// the url on a background thread into the download folder.
package com.lzy.okhttpserver.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * This class takes no option or listener objects, so a caller reads a task's progress and state
 * back from the task itself.
 */
public class b {

    private static b instance;
    private final List<a> tasks = new ArrayList<>();
    private String targetFolder = new File(System.getProperty("java.io.tmpdir"), "download").getPath();

    public static synchronized b a() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    /** Start-up call: makes sure the download folder exists. */
    public void c() {
        new File(targetFolder).mkdirs();
    }

    /** All tasks, oldest first. */
    public synchronized List<a> f() {
        return new ArrayList<>(tasks);
    }

    public synchronized a getTask(String taskKey) {
        for (a task : tasks) {
            if (task.getTaskKey().equals(taskKey)) {
                return task;
            }
        }
        return null;
    }

    public synchronized a addTask(String taskKey, String url, String data) {
        a task = getTask(taskKey);
        if (task != null && task.getState() != a.ERROR) {
            return task;
        }
        if (task != null) {
            tasks.remove(task);
        }
        final a newTask = new a(taskKey, url, data);
        tasks.add(newTask);
        // Each task gets a new thread of its own here, with no cap on parallel downloads and no
        // pause or resume; okhttpserver's DownloadManager runs tasks on a thread pool and can
        // pause and restart them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(newTask);
            }
        }, "download-" + taskKey).start();
        return newTask;
    }

    private void download(a task) {
        task.setState(a.DOWNLOADING);
        HttpURLConnection connection = null;
        try {
            File folder = new File(targetFolder);
            folder.mkdirs();
            File file = new File(folder, task.getTaskKey() + ".apk");
            task.setTargetPath(file.getPath());
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                task.setLengths(done, total);
            }
            out.close();
            in.close();
            task.setLengths(done, done);
            task.setState(a.FINISH);
        } catch (Exception e) {
            // A failure only sets the ERROR state here, and no listener is told.
            task.setState(a.ERROR);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
