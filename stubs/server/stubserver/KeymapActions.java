package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in for the key-mapping screens: activation tutorials per phone brand, the
 * openGame/gameStart reports, the user's key data, the cloud key templates (lists per platform,
 * detail, rename, delete), recommended template downloads and the key-position square (feed and
 * index). State lives in memory, seeded from keymap.json beside this class; the square reads the
 * key posts (postType 2) of the server's one posts table, each as the community lists it. The
 * signed-in user is the named "account" param; writes change the store and later reads show them.
 */
public class KeymapActions {

    public static final Set<String> ACTIONS = new HashSet<>(Arrays.asList(
            "activationTutorial", "openGame", "gameStart", "userkey",
            "cloudKeyList", "cloudKeyIosList", "cloudKeyOtherList", "cloudKeyDetail",
            "cloudKeyRename", "cloudTemplateRename", "cloudKeyDel", "cloudKeyDelByIds",
            "keyTemplate", "bbsKeySquareList", "bbsKeyIndex"));

    private final JsonObject db;
    /** The server's shared store (posts, users) and the community handler over it, for the square's rows. */
    private final JsonObject store;
    CommunityActions community;
    private final JsonArray reports = new JsonArray();
    private long clock = 1800000000L;

    public KeymapActions(JsonObject store) {
        db = StubServer.load("keymap.json");
        this.store = store;
    }

    public boolean handles(String action) {
        return ACTIONS.contains(action);
    }

    /** The openGame and gameStart reports received, oldest first. */
    public JsonArray reports() {
        return reports;
    }

    /** The stored cloud templates (for tests). */
    public JsonArray cloudKeys() {
        return db.getAsJsonArray("cloudKeys");
    }

    public String handle(String action, List<String> p, Map<String, String> query) {
        String account = query.containsKey("account") ? query.get("account") : "";
        switch (action) {
            case "activationTutorial":
                // p: 3, 1, "<brand>-<model>"
                return ok("操作成功", rowsOf(course(p(p, 2))));
            case "openGame":
            case "gameStart": {
                JsonObject report = new JsonObject();
                report.addProperty("action", action);
                JsonArray values = new JsonArray();
                for (String value : p) {
                    values.add(value);
                }
                report.add("p", values);
                reports.add(report);
                return ok("操作成功", null);
            }
            case "userkey":
                return userKeys(account, pi(p, 0, 1), pi(p, 1, 20));
            case "cloudKeyList":
                return cloudList(account, 1, pi(p, 0, 1));
            case "cloudKeyIosList":
                return cloudList(account, 2, pi(p, 0, 1));
            case "cloudKeyOtherList":
                return cloudList(account, 3, pi(p, 0, 1));
            case "cloudKeyDetail":
                return cloudDetail(account, p(p, 0), p(p, 1));
            case "cloudKeyRename":
                return rename(account, p(p, 0), p(p, 1), p(p, 2));
            case "cloudTemplateRename":
                return rename(account, p(p, 0), null, p(p, 1));
            case "cloudKeyDel":
                return delete(account, JsonParser.parseString(p.isEmpty() ? "[]" : p.get(0)).getAsJsonArray(), true);
            case "cloudKeyDelByIds":
                return delete(account, JsonParser.parseString(p.isEmpty() ? "[]" : p.get(0)).getAsJsonArray(), false);
            case "keyTemplate":
                return keyTemplate(p(p, 0));
            case "bbsKeySquareList":
                return squareList(pi(p, 0, 1), pi(p, 1, 10), p(p, 3), pi(p, 4, 0));
            case "bbsKeyIndex":
                return squareIndex();
            default:
                return StubServer.error("0", "未知接口: " + action);
        }
    }

    private JsonObject course(String variant) {
        String brand = variant.contains("-") ? variant.substring(0, variant.indexOf('-')) : variant;
        JsonObject fallback = null;
        for (JsonElement e : db.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (course.get("brand").getAsString().equalsIgnoreCase(brand)) {
                return course;
            }
            if (course.get("brand").getAsString().equals("default")) {
                fallback = course;
            }
        }
        return fallback;
    }

    private String userKeys(String account, int page, int size) {
        if (account.isEmpty()) {
            return StubServer.error("0", "请先登录");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("userKeys")) {
            JsonObject data = e.getAsJsonObject();
            if (data.get("account").getAsString().equals(account)) {
                rows.add(data);
            }
        }
        return ok("操作成功", page(rows, page, size));
    }

    private String cloudList(String account, int clientType, int keyType) {
        if (account.isEmpty()) {
            return StubServer.error("0", "请先登录");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : cloudKeys()) {
            JsonObject key = e.getAsJsonObject();
            if (key.get("account").getAsString().equals(account)
                    && key.get("clientType").getAsInt() == clientType
                    && key.get("keyType").getAsInt() == keyType) {
                JsonObject row = key.deepCopy();
                row.addProperty("isSelf", account.equals(key.get("authorAccount").getAsString()) ? 1 : 0);
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return a.get("acronym").getAsString().compareTo(b.get("acronym").getAsString());
            }
        });
        return ok("操作成功", page(rows, 1, Math.max(1, rows.size())));
    }

    private JsonObject findCloudKey(String account, String templateId, String md5) {
        for (JsonElement e : cloudKeys()) {
            JsonObject key = e.getAsJsonObject();
            if (key.get("account").getAsString().equals(account)
                    && key.get("templateId").getAsString().equals(templateId)
                    && (md5 == null || key.get("templateMd5").getAsString().equals(md5))) {
                return key;
            }
        }
        return null;
    }

    private String cloudDetail(String account, String templateId, String md5) {
        JsonObject key = findCloudKey(account, templateId, md5);
        if (key == null) {
            return StubServer.error("0", "模板不存在");
        }
        for (JsonElement e : db.getAsJsonArray("userKeys")) {
            JsonObject data = e.getAsJsonObject();
            for (JsonElement t : data.getAsJsonArray("joystickTemplateList")) {
                if (t.getAsJsonObject().get("templateId").getAsString().equals(templateId)) {
                    JsonObject one = data.deepCopy();
                    one.remove("account");
                    JsonArray list = new JsonArray();
                    JsonObject template = t.getAsJsonObject().deepCopy();
                    template.addProperty("templateName", key.get("templateName").getAsString());
                    list.add(template);
                    one.add("joystickTemplateList", list);
                    return ok("操作成功", rowsOf(one));
                }
            }
        }
        return StubServer.error("0", "模板数据不存在");
    }

    private String rename(String account, String templateId, String md5, String name) {
        JsonObject key = findCloudKey(account, templateId, md5);
        if (key == null) {
            return StubServer.error("0", "模板不存在");
        }
        if (name == null || name.trim().isEmpty()) {
            return StubServer.error("0", "名称不能为空");
        }
        long time = ++clock;
        String newMd5 = md5(templateId + "#" + name + "#" + time);
        key.addProperty("templateName", name.trim());
        key.addProperty("templateMd5", newMd5);
        key.addProperty("modifyTime", time);
        JsonObject data = new JsonObject();
        data.addProperty("templateId", templateId);
        data.addProperty("newMd5", newMd5);
        data.addProperty("modifyTime", time);
        return ok("重命名成功", data);
    }

    private String delete(String account, JsonArray which, boolean withMd5) {
        int removed = 0;
        JsonArray keys = cloudKeys();
        for (JsonElement w : which) {
            String id = withMd5 ? w.getAsJsonObject().get("templateId").getAsString() : w.getAsString();
            String md5 = withMd5 ? w.getAsJsonObject().get("templateMd5").getAsString() : null;
            for (int i = keys.size() - 1; i >= 0; i--) {
                JsonObject key = keys.get(i).getAsJsonObject();
                if (key.get("account").getAsString().equals(account) && key.get("templateId").getAsString().equals(id)
                        && (md5 == null || key.get("templateMd5").getAsString().equals(md5))) {
                    keys.remove(i);
                    removed++;
                }
            }
        }
        if (removed == 0) {
            return StubServer.error("0", "没有可删除的模板");
        }
        return ok("删除成功", new JsonObject());
    }

    private String keyTemplate(String templateId) {
        for (JsonElement e : db.getAsJsonArray("recommendTemplates")) {
            if (e.getAsJsonObject().get("templateId").getAsString().equals(templateId)) {
                return ok("操作成功", e);
            }
        }
        for (JsonElement e : db.getAsJsonArray("userKeys")) {
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("joystickTemplateList")) {
                if (t.getAsJsonObject().get("templateId").getAsString().equals(templateId)) {
                    return ok("操作成功", t);
                }
            }
        }
        return StubServer.error("0", "模板不存在");
    }

    /**
     * The key posts, each as the community lists it, with its platform: the post's own or, for one
     * published from a cloud template (its keyMap), that template's client type and key type.
     */
    private List<JsonObject> posts(Comparator<JsonObject> order) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("posts")) {
            JsonObject post = e.getAsJsonObject();
            if (!post.has("postType") || post.get("postType").getAsInt() != 2) {
                continue;
            }
            JsonObject row = community.postRow(post, null);
            row.addProperty("topic", row.get("isTopic").getAsBoolean());
            row.addProperty("hot", post.get("hot").getAsInt());
            row.addProperty("keyTypeId", post.has("keyTypeId") ? post.get("keyTypeId").getAsInt() : 0);
            JsonObject template = post.has("keyMap") && post.get("keyMap").isJsonObject()
                    ? publishedTemplate(post.getAsJsonObject("keyMap")) : null;
            if (template != null) {
                row.addProperty("keyClientType", template.get("clientType").getAsString());
                row.addProperty("keyTypeId", template.get("keyType").getAsInt());
                JsonElement name = db.getAsJsonObject("keyTypeNames").get(template.get("keyType").getAsString());
                row.addProperty("keyType", name == null ? "" : name.getAsString());
            }
            posts.add(row);
        }
        Collections.sort(posts, order);
        return posts;
    }

    /** The stored cloud template a post was published with (its id and md5). */
    private JsonObject publishedTemplate(JsonObject keyMap) {
        for (JsonElement e : cloudKeys()) {
            JsonObject key = e.getAsJsonObject();
            if (keyMap.has("templateId") && keyMap.has("templateMd5")
                    && key.get("templateId").getAsString().equals(keyMap.get("templateId").getAsString())
                    && key.get("templateMd5").getAsString().equals(keyMap.get("templateMd5").getAsString())) {
                return key;
            }
        }
        return null;
    }

    /** The feed, newest first; with a client type and key type (a platform's library) only its posts. */
    private String squareList(int page, int size, String clientType, int keyType) {
        List<JsonObject> byTime = posts(new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("lastModifyTime").getAsString().compareTo(a.get("lastModifyTime").getAsString());
            }
        });
        for (int i = byTime.size() - 1; i >= 0 && !clientType.isEmpty(); i--) {
            if (!clientType.equals(byTime.get(i).get("keyClientType").getAsString())
                    || byTime.get(i).get("keyTypeId").getAsInt() != keyType) {
                byTime.remove(i);
            }
        }
        JsonObject data = page(byTime, page, size);
        data.addProperty("page", page);
        return ok("操作成功", data);
    }

    private String squareIndex() {
        List<JsonObject> byHot = posts(new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(b.get("hot").getAsInt(), a.get("hot").getAsInt());
            }
        });
        JsonArray hot = new JsonArray();
        for (int i = 0; i < byHot.size() && i < 4; i++) {
            hot.add(byHot.get(i));
        }
        JsonObject rows = new JsonObject();
        rows.add("banner", db.getAsJsonArray("squareBanners"));
        rows.add("hotList", hot);
        return ok("操作成功", rowsOf(rows));
    }

    private static JsonObject rowsOf(JsonElement rows) {
        JsonObject data = new JsonObject();
        data.add("rows", rows);
        return data;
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

    private static String ok(String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "1");
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer.toString();
    }

    private static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String p(List<String> p, int i) {
        return p != null && i < p.size() && p.get(i) != null ? p.get(i) : "";
    }

    private static int pi(List<String> p, int i, int def) {
        try {
            return Integer.parseInt(p(p, i));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
