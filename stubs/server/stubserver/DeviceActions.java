package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Backend stand-in for peripherals: the handle type list, per-handle questions and connect
 * details, firmware info (with a firmware zip written to a temp dir and handed out as a file url),
 * DFU tutorials, upgrade statistics and banners. State lives in memory, seeded from devices.json
 * beside this class. Reads filter and page the stored data by the request's params; the writes
 * (handleUpgradeStat, updateGradNum) change it and are visible through stats().
 *
 * handle(action, p) gets the caller's positional params and returns the "data" of a success
 * answer; a refusal throws Fail with the message for "msg".
 */
public class DeviceActions {

    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    public static final Set<String> ACTIONS = new HashSet<>(Arrays.asList(
            "handleListByType", "handlelist", "handleQuestion", "handleinfo", "handleTutorial",
            "handleUpgradeStat", "updateGradNum", "firmwareInfo", "banner"));

    private final JsonObject db;
    private final JsonArray upgradeStats = new JsonArray();
    private final JsonObject gradNums = new JsonObject();

    public DeviceActions() {
        db = load();
    }

    private static JsonObject load() {
        try {
            InputStream in = DeviceActions.class.getResourceAsStream("devices.json");
            if (in != null) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            File file = new File("stubs/server/stubserver/devices.json");
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("devices.json not readable", e);
        }
    }

    public boolean handles(String action) {
        return ACTIONS.contains(action);
    }

    public JsonElement handle(String action, List<String> p) {
        switch (action) {
            case "handleListByType":
            case "handlelist":
                return page(list(db.getAsJsonArray("handleTypes")), 1, 100);
            case "handleQuestion":
                return questions(p(p, 0), pi(p, 1, 1), pi(p, 2, 20));
            case "handleinfo":
                return connectDetail(p(p, 0), p(p, 1));
            case "handleTutorial":
                return tutorial(p(p, 0), pi(p, 1, 0));
            case "handleUpgradeStat":
                return upgradeStat(p);
            case "updateGradNum":
                return gradNum(p(p, 0), pi(p, 1, 1));
            case "firmwareInfo":
                return firmwareInfo(p(p, 0));
            case "banner":
                return banners(pi(p, 0, 0));
            default:
                throw new Fail("unknown action " + action);
        }
    }

    /** What handleUpgradeStat recorded, oldest first. */
    public JsonArray stats() {
        return upgradeStats;
    }

    public int gradNum(String gradId) {
        return gradNums.has(gradId) ? gradNums.get(gradId).getAsInt() : 0;
    }

    private JsonObject questions(String handleId, int page, int size) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : list(db.getAsJsonArray("questions"))) {
            if (handleId.equals(s(q, "handleId"))) {
                rows.add(q);
            }
        }
        return page(rows, page, size);
    }

    private JsonObject connectDetail(String id, String lang) {
        for (JsonObject d : list(db.getAsJsonArray("connectDetails"))) {
            if (id.equals(s(d, "id"))) {
                JsonObject copy = d.deepCopy();
                copy.addProperty("tutorialUrl", s(d, "tutorialUrl").replace("{lang}", lang.isEmpty() ? "cn" : lang));
                List<JsonObject> rows = new ArrayList<>();
                rows.add(copy);
                return page(rows, 1, 1);
            }
        }
        throw new Fail("没有这个外设");
    }

    private JsonObject firmwareRow(String key) {
        for (JsonObject f : list(db.getAsJsonArray("firmware"))) {
            if (key.equals(s(f, "key"))) {
                return f;
            }
        }
        return null;
    }

    /** The firmware rows for a DFU type: the Bluetooth step list, plus the USB one when newer. */
    private JsonObject tutorial(String key, int currentMinor) {
        JsonObject firmware = firmwareRow(key);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : list(db.getAsJsonArray("tutorials"))) {
            if (!key.equals(s(t, "key"))) {
                continue;
            }
            JsonObject bt = new JsonObject();
            bt.addProperty("firmwareNum", firmware == null ? "" : s(firmware, "firmwareNum"));
            bt.addProperty("upgradeContent", firmware == null ? "" : s(firmware, "upgradeContent"));
            bt.add("upgradeTutorial", t.getAsJsonArray("steps"));
            rows.add(bt);
            String usb = firmware == null ? "" : s(firmware, "usbFirmwareNum");
            if (t.has("usbSteps") && !usb.isEmpty() && Integer.parseInt(usb) > currentMinor) {
                JsonObject u = new JsonObject();
                u.addProperty("usbFirmwareNum", usb);
                u.add("upgradeTutorial", t.getAsJsonArray("usbSteps"));
                rows.add(u);
            }
        }
        return page(rows, 1, 10);
    }

    private JsonObject firmwareInfo(String key) {
        JsonObject f = firmwareRow(key);
        if (f == null) {
            throw new Fail("没有可用固件");
        }
        JsonObject row = f.deepCopy();
        row.addProperty("downloadUrl", firmwareFile(key, s(f, "firmwareNum")).toURI().toString());
        List<JsonObject> rows = new ArrayList<>();
        rows.add(row);
        return page(rows, 1, 1);
    }

    /** A small firmware package: manifest.json, application.bin and application.dat. */
    static File firmwareFile(String key, String version) {
        File file = new File(System.getProperty("java.io.tmpdir"), "stub-firmware-" + key + "-v" + version + ".zip");
        if (file.length() > 0) {
            return file;
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(("{\"manifest\":{\"application\":{\"bin_file\":\"application.bin\",\"dat_file\":\"application.dat\"}}}")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("application.bin"));
            byte[] bin = new byte[256];
            for (int i = 0; i < bin.length; i++) {
                bin[i] = (byte) (i ^ version.hashCode());
            }
            zip.write(bin);
            zip.putNextEntry(new ZipEntry("application.dat"));
            zip.write((key + ":" + version + ":" + bin.length).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (Exception e) {
            throw new Fail("firmware file not writable");
        }
        return file;
    }

    private JsonObject upgradeStat(List<String> p) {
        if (p(p, 0).isEmpty()) {
            throw new Fail("缺少外设 id");
        }
        JsonObject stat = new JsonObject();
        String[] names = {"handleId", "osVersion", "appVersion", "phoneModel", "hardware", "firmwareNum", "status", "remark", "name", "serial"};
        for (int i = 0; i < names.length; i++) {
            stat.addProperty(names[i], p(p, i));
        }
        upgradeStats.add(stat);
        return new JsonObject();
    }

    private JsonObject gradNum(String gradId, int kind) {
        gradNums.addProperty(gradId, gradNum(gradId) + 1);
        JsonObject d = new JsonObject();
        d.addProperty("num", gradNum(gradId));
        return d;
    }

    private JsonObject banners(int type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : list(db.getAsJsonArray("banners"))) {
            if (b.get("type").getAsInt() == type) {
                rows.add(b);
            }
        }
        return page(rows, 1, 20);
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject page(List<JsonObject> all, int page, int size) {
        JsonArray rows = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < all.size() && i < from + size; i++) {
            rows.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("rows", rows);
        data.addProperty("total", all.size());
        return data;
    }

    private static String p(List<String> p, int i) {
        return p != null && i < p.size() && p.get(i) != null ? p.get(i) : "";
    }

    private static int pi(List<String> p, int i, int def) {
        try {
            return Integer.parseInt(p(p, i).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
