package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in for the main screen's start-up actions: gameConfig (key coordinates and mouse
 * offsets for the app version), bbsIndexRegion (the forum's region tags), alertPage (the alert
 * banner running now), shopInfo (the account's game coins), packageMapping (package name to game
 * id) and linkRef (click reports, counted). Seed data: mainscreen.json beside this class; the
 * regions and the accounts come from the shared store, the games from games.json.
 */
public class MainScreenActions {

    public static final Set<String> ACTIONS = new HashSet<>(Arrays.asList(
            "gameConfig", "bbsIndexRegion", "alertPage", "shopInfo", "packageMapping", "linkRef"));

    private final JsonObject store;
    private final JsonObject db;
    private final JsonObject games;
    private final JsonObject community;
    /** Click reports by ref id. */
    private final Map<String, Integer> linkClicks = new HashMap<>();

    public MainScreenActions() {
        this(new JsonObject());
    }

    public MainScreenActions(JsonObject store) {
        this.store = store;
        db = load("mainscreen.json", true);
        games = load("games.json", false);
        community = store;
    }

    private static JsonObject load(String name, boolean required) {
        try {
            InputStream in = MainScreenActions.class.getResourceAsStream(name);
            if (in != null) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            File file = new File("stubs/server/stubserver/" + name);
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            if (required) {
                throw new IllegalStateException(name + " not readable", e);
            }
            return new JsonObject();
        }
    }

    public boolean handles(String action) {
        return ACTIONS.contains(action);
    }

    /** The data of a success answer; a RuntimeException refuses with its message. */
    public Object handle(String action, List<String> p) {
        switch (action) {
            case "gameConfig":
                return gameConfig(pi(p, 1, 0));
            case "bbsIndexRegion":
                return indexRegions();
            case "alertPage":
                return alertBanner(new Date());
            case "shopInfo":
                return shopInfo(p(p, 0));
            case "packageMapping":
                return packageMapping();
            case "linkRef": {
                String ref = p(p, 0);
                linkClicks.put(ref, clicks(ref) + 1);
                JsonObject d = new JsonObject();
                d.addProperty("refId", ref);
                d.addProperty("clicks", clicks(ref));
                return d;
            }
            default:
                throw new IllegalArgumentException("未知接口: " + action);
        }
    }

    /** How often the ref id was reported. */
    public synchronized int clicks(String refId) {
        Integer n = linkClicks.get(refId);
        return n == null ? 0 : n;
    }

    /** The seed's tables, for tests that change them (e.g. the alert banners). */
    public JsonObject data() {
        return db;
    }

    private JsonObject gameConfig(int version) {
        JsonObject d = new JsonObject();
        d.add("coordinate", forVersion(db.getAsJsonArray("coordinates"), version));
        d.add("mouseOffset", forVersion(db.getAsJsonArray("mouseOffsets"), version));
        return d;
    }

    /** The rows whose minVersion the app's version code reaches, without that field. */
    private static JsonArray forVersion(JsonArray rows, int version) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (version >= (row.has("minVersion") ? row.get("minVersion").getAsInt() : 0)) {
                JsonObject copy = row.deepCopy();
                copy.remove("minVersion");
                out.add(copy);
            }
        }
        return out;
    }

    /** One tag per region tag, in the order the regions list them. */
    private JsonArray indexRegions() {
        Map<String, JsonObject> tags = new LinkedHashMap<>();
        if (community.has("regions")) {
            for (JsonElement e : community.getAsJsonArray("regions")) {
                JsonObject region = e.getAsJsonObject();
                String tagId = s(region, "tagId");
                if (!tagId.isEmpty() && !tags.containsKey(tagId)) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("id", tagId);
                    tag.addProperty("name", s(region, "tagName"));
                    tag.addProperty("icon", s(region, "regionIcon"));
                    tags.put(tagId, tag);
                }
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject tag : tags.values()) {
            out.add(tag);
        }
        return out;
    }

    /** The first banner running at the given time, or null. */
    private JsonElement alertBanner(Date now) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        for (JsonElement e : db.getAsJsonArray("alertBanners")) {
            JsonObject banner = e.getAsJsonObject();
            if (s(banner, "startTime").compareTo(time) <= 0 && s(banner, "endTime").compareTo(time) >= 0) {
                return banner;
            }
        }
        return null;
    }

    private JsonObject shopInfo(String account) {
        JsonObject user = null;
        if (store.has("users")) {
            for (JsonElement e : store.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                for (String key : new String[]{"account", "phone", "email", "userId"}) {
                    if (!account.isEmpty() && s(u, key).equalsIgnoreCase(account)) {
                        user = u;
                    }
                }
            }
        }
        if (user == null) {
            throw new IllegalArgumentException("用户不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("gameMoney", user.has("btCoin") ? user.get("btCoin").getAsInt() : 0);
        return d;
    }

    private JsonObject packageMapping() {
        JsonArray rows = new JsonArray();
        if (games.has("games")) {
            for (JsonElement e : games.getAsJsonArray("games")) {
                JsonObject game = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("packageName", s(game, "packname"));
                row.addProperty("gameId", s(game, "gameid"));
                rows.add(row);
            }
        }
        JsonObject d = new JsonObject();
        d.add("rows", rows);
        d.addProperty("total", rows.size());
        return d;
    }

    private static String p(List<String> p, int i) {
        return i < p.size() && p.get(i) != null ? p.get(i).trim() : "";
    }

    private static int pi(List<String> p, int i, int def) {
        try {
            return Integer.parseInt(p(p, i));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
