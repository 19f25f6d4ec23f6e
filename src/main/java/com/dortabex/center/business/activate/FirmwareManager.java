/*
 * Maps a peripheral name to a firmware model key, asks the server for that model's latest
 * firmware, keeps each answer in preferences under "firmware_info_" plus the key, and downloads
 * the package. The instance checkFirmware drives the update flow: it reports onChecking, gets a
 * download URL either from its argument or from the static checkFirmware, and hands it to
 * download. download names the file after model and version and skips the fetch when that file
 * already exists. The fetch itself runs on a background thread through downloadTo, and the outcome
 * is delivered back on the main thread.
 */
package com.dortabex.center.business.activate;

import android.content.Context;
import android.text.TextUtils;

import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.FirmwareBean;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.StorageUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 固件：按外设名称得到固件型号（key），向服务器查询该型号的最新固件（firmwareInfo，结果按型号缓存），
 * 以及把固件包下载到本地文件。
 */
public class FirmwareManager {
    private static final String PREF_PREFIX = "firmware_info_";
    private static FirmwareManager instance;

    /**
     * Application context set by setContext; download falls back to ZApplication's context while
     * this is null.
     */
    private Context context;

    public interface FirmwareCallback {
        void onSuccess(FirmwareBean firmwareBean);

        void onFailure();
    }

    /**
     * Steps of the instance checkFirmware: onChecking comes first, then onNoUpdate, onCheckFailed,
     * onLatest, or onDownloadStart followed by either onDownloaded or onCheckFailed.
     */
    public interface FirmwareUpdateCallback {
        void onChecking();

        void onDownloadStart();

        void onDownloaded(File file);

        /** 本地已有最新的固件包 */
        void onLatest(File file);

        void onCheckFailed();

        void onNoUpdate();
    }

    public static FirmwareManager getInstance() {
        if (instance == null) {
            synchronized (FirmwareManager.class) {
                if (instance == null) {
                    instance = new FirmwareManager();
                }
            }
        }
        return instance;
    }

    private FirmwareManager() {
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /** 外设名称对应的固件型号，没有可升级固件的外设为 "" */
    public String getFirmwareKey(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return "";
        }
        // Upper-casing makes the match case-insensitive, so the first cell of each row must be
        // upper case.
        String name = deviceName.toUpperCase();
        // Rows are tried in order and the first cell contained in the name wins, so longer names
        // must precede their prefixes: "bd3sn-1" becomes "BD3SN-1", matches "BD3SN" before "BD3S",
        // and gives "bd3sn".
        String[][] table = {
                {"W1", "w1"}, {"K1", "k1"}, {"E2", "e2"}, {"EA", "ea"}, {"E1", "e1"},
                {"2585N2S", "2585N2S"}, {"G1", "g1"}, {"H1", "h1"}, {"BTP-T1", "t1"},
                {"BD3SN", "bd3sn"}, {"BD3S", "bd3s"}, {"BD3NH", "p1"}, {"BTP-H2", "h2"},
                {"BTP-G2", "g2"}, {"BTP-G3", "g3"}, {"BAT3S", "bat3s"}, {"A1N2", "a1n2"},
                {"A1N3", "a1n3"}, {"2650NS", "2650ns"}, {"C2", "c2"}};
        // Checked ahead of the table; the model then depends on the hardware version read over
        // GATT: "02" gives "newbdn3", anything else gives "bdn3".
        if (name.contains("BD3IN")) {
            return "02".equals(BleGattManager.hardwareVersion) ? "newbdn3" : "bdn3";
        }
        for (String[] row : table) {
            if (name.contains(row[0])) {
                return row[1];
            }
        }
        // No row matched, so the peripheral has no upgradable firmware.
        return "";
    }

    /** 上次从服务器得到的该型号固件信息 */
    public static FirmwareBean getLocalFirmware(String key) {
        // Returns null when nothing was stored, and also when the stored JSON does not parse,
        // because Gson throws a RuntimeException in that case.
        String json = PreferenceHelper.getInstance().getString(PREF_PREFIX + key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, FirmwareBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static void saveLocalFirmware(String key, FirmwareBean firmware) {
        PreferenceHelper.getInstance().putString(PREF_PREFIX + key, new Gson().toJson(firmware));
    }

    /** 向服务器查询该型号的最新固件；noCache 为 true 时不用缓存的应答 */
    public static void checkFirmware(final String key, boolean noCache, final FirmwareCallback callback) {
        FirmwareRequest.request(key, noCache, new FirmwareCallback() {
            @Override
            public void onSuccess(FirmwareBean firmwareBean) {
                // Only successful answers are stored; a failure leaves the previously saved
                // firmware in place.
                saveLocalFirmware(key, firmwareBean);
                callback.onSuccess(firmwareBean);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * 取该型号的固件包：url 是 http(s) 地址时直接下载，否则先向服务器查询下载地址。本地已有同版本的包时
     * 不再下载。
     */
    public void checkFirmware(final String url, final String type, final FirmwareUpdateCallback callback) {
        callback.onChecking();
        // A direct URL is downloaded with an empty version, so the file is named type.zip and the
        // already-downloaded check in download never applies; it is fetched again each time.
        if (url != null && url.startsWith("http")) {
            download(url, type, "", callback);
            return;
        }
        // Bypasses the request cache here so the newest server answer decides what is downloaded.
        checkFirmware(type, true, new FirmwareCallback() {
            @Override
            public void onSuccess(FirmwareBean firmwareBean) {
                // An empty download URL in the answer means there is nothing to fetch.
                if (TextUtils.isEmpty(firmwareBean.getDownloadUrl())) {
                    callback.onNoUpdate();
                } else {
                    download(firmwareBean.getDownloadUrl(), type, firmwareBean.getFirmwareNum(), callback);
                }
            }

            @Override
            public void onFailure() {
                callback.onCheckFailed();
            }
        });
    }

    private void download(final String url, String type, String version, final FirmwareUpdateCallback callback) {
        Context ctx = context != null ? context : ZApplication.getAppContext();
        File dir = StorageUtils.getFirmwareDir(ctx);
        StorageUtils.setupStorage(ctx);
        // For type "c2" and version "1.3" the file is "c2_1.3.zip" in the firmware folder; without
        // a version it is "c2.zip".
        final File file = new File(dir, type + (TextUtils.isEmpty(version) ? "" : "_" + version) + ".zip");
        // A non-empty file for the same model and version counts as already downloaded, and no
        // request is made.
        if (!TextUtils.isEmpty(version) && file.exists() && file.length() > 0) {
            callback.onLatest(file);
            return;
        }
        callback.onDownloadStart();
        ZApplication.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Network and disk work run off the main thread; the result callbacks are then
                // posted back to the main thread.
                final boolean ok = downloadTo(url, file);
                ZApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onDownloaded(file);
                        } else {
                            callback.onCheckFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * Blocking fetch of url into file, run from download's background thread; returns whether a
     * non-empty file ended up under the final name.
     */
    static boolean downloadTo(String url, File file) {
        URLConnection connection = null;
        File tmp = new File(file.getPath() + ".tmp");
        try {
            connection = new URL(url).openConnection();
            // Allows 15 s to connect and 30 s between reads.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // For HTTP only a 200 answer is accepted; other URL schemes skip this check.
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            try {
                // Data goes to a ".tmp" sibling first, so a broken transfer never leaves a partial
                // file under the final name, which download would take as complete.
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            // Fails when nothing was received or when the rename does not succeed.
            return tmp.length() > 0 && tmp.renameTo(file);
        } catch (Exception e) {
            LogUtils.error("FirmwareManager download " + e);
            // Any exception removes the partly written temporary file.
            tmp.delete();
            return false;
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }
}
