package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Set;

/**
 * Backend stand-in for the personal area: profile, personal home pages, follows, privacy,
 * real-name verification, account deletion, feedback, customer-service FAQ, rights center and
 * update checks. State lives in memory, seeded from personal.json beside this class; reads page
 * and filter it by the request's params, writes change it.
 *
 * handle(action, p) gets the caller's positional params (the repeated "p" values) and returns the
 * "data" of a success answer; a refusal throws Fail with the message for "msg".
 */
public class PersonalActions {

    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** A paged answer: {"rows": [...], "total": N} plus anything in extra. */
    public static class Page {
        public final List<Object> rows;
        public final int total;
        public JsonElement list;

        Page(List<Object> rows, int total) {
            this.rows = rows;
            this.total = total;
        }
    }

    public static final Set<String> ACTIONS = new HashSet<>(Arrays.asList(
            "userCenter", "getBTCoin", "getCommunityMessageNum", "bbsUserDetail", "bbsUserPostList",
            "bbsUserPostReplyList", "bbsCollectionsPostList", "bbsCollectionsPostDel", "bbsPostHistoryList",
            "bbsPostHistoryDel", "bbsLikePostList", "bbsUserPostStatistics", "bbsFollow", "bbsFollowUserList",
            "bbsLikeUserList", "userEditSave", "editpwd", "bindEmail", "sendEmailCode", "bindPhone", "sendPhoneCode",
            "userVerify", "userPrivacy", "userPrivacyEditSave", "userRevokeSendCode", "userRevoke",
            "yzLogout", "getGradInfo", "getAppVersion", "yzEquityCenter", "yzGoodsList", "feedbacklist", "feedbackstyle",
            "feedback", "customerCenter", "getThemeList"));

    private final JsonObject db;
    /** Codes sent by mail or SMS, by address; tests and the launcher's log read them here. */
    public final Map<String, String> sentCodes = new HashMap<>();
    private final Random random = new SecureRandom();
    private int nextId = 7000;
    /** host:port the app called, for the addresses of uploaded files. */
    private String host;
    /** The success message of the current action. */
    private String message = "操作成功";

    public PersonalActions() {
        this(null);
    }

    /**
     * With the server's shared store, this area's seed rows are added to its tables (rows whose
     * key is already there are left alone) and the shared tables are used from then on, so users,
     * posts and collections are the same for every area.
     */
    public PersonalActions(JsonObject shared) {
        JsonObject seed = load();
        if (shared == null) {
            db = seed;
            return;
        }
        db = shared;
        seed(db, seed);
    }

    /** Adds an area's seed tables to the shared store, merging rows into the tables it has. */
    static void seed(JsonObject db, JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!db.has(e.getKey())) {
                db.add(e.getKey(), e.getValue());
            } else if (e.getValue().isJsonArray() && db.get(e.getKey()).isJsonArray()) {
                merge(e.getKey(), db.getAsJsonArray(e.getKey()), e.getValue().getAsJsonArray());
            }
        }
    }

    /** The fields that identify a row of each table; rows of other tables are compared whole. */
    private static final Map<String, String[]> KEYS = new HashMap<>();

    static {
        KEYS.put("users", new String[]{"userId"});
        KEYS.put("posts", new String[]{"postId"});
        KEYS.put("replies", new String[]{"id"});
        KEYS.put("history", new String[]{"id"});
        KEYS.put("feedbacks", new String[]{"id"});
        KEYS.put("feedbackTypes", new String[]{"id"});
        KEYS.put("faqs", new String[]{"id"});
        KEYS.put("goods", new String[]{"id"});
        KEYS.put("themes", new String[]{"id"});
        KEYS.put("messages", new String[]{"userId"});
        KEYS.put("follows", new String[]{"from", "to"});
        KEYS.put("collections", new String[]{"userId", "postId"});
        KEYS.put("postLikes", new String[]{"userId", "postId"});
    }

    /** Adds the rows that are not there yet; for a row that is, adds only the fields it lacks. */
    private static void merge(String table, JsonArray into, JsonArray rows) {
        String[] keys = KEYS.get(table);
        for (JsonElement row : rows) {
            JsonObject o = row.getAsJsonObject();
            JsonObject same = null;
            for (JsonElement e : into) {
                JsonObject other = e.getAsJsonObject();
                boolean match = true;
                for (String key : keys == null ? o.keySet().toArray(new String[0]) : keys) {
                    match &= other.has(key) && o.has(key) && other.get(key).getAsString().equals(o.get(key).getAsString());
                }
                if (match) {
                    same = other;
                    break;
                }
            }
            if (same == null) {
                into.add(o);
            } else {
                for (Map.Entry<String, JsonElement> field : o.entrySet()) {
                    if (!same.has(field.getKey())) {
                        same.add(field.getKey(), field.getValue());
                    }
                }
            }
        }
    }

    private static JsonObject load() {
        try {
            InputStream in = PersonalActions.class.getResourceAsStream("personal.json");
            if (in != null) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            File file = new File("stubs/server/stubserver/personal.json");
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("personal.json not readable", e);
        }
    }

    public boolean handles(String action) {
        return ACTIONS.contains(action);
    }

    // ---------------------------------------------------------------- helpers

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

    private JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int n(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    private JsonObject userByAccount(String account) {
        for (JsonElement e : table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!account.isEmpty() && account.equalsIgnoreCase(s(u, "account"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userById(String id) {
        for (JsonElement e : table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (s(u, "userId").equals(id.trim())) {
                return u;
            }
        }
        return null;
    }

    private JsonObject requireUser(String account) {
        JsonObject u = userByAccount(account);
        if (u == null) {
            throw new Fail("请先登录");
        }
        return u;
    }

    private JsonObject post(String postId) {
        for (JsonElement e : table("posts")) {
            if (s(e.getAsJsonObject(), "postId").equals(postId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean follows(int from, int to) {
        for (JsonElement e : table("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (n(f, "from") == from && n(f, "to") == to) {
                return true;
            }
        }
        return false;
    }

    private int count(String table, String key, int value) {
        int c = 0;
        for (JsonElement e : table(table)) {
            if (n(e.getAsJsonObject(), key) == value) {
                c++;
            }
        }
        return c;
    }

    private int likesReceived(int userId) {
        int c = 0;
        for (JsonElement e : table("postLikes")) {
            JsonObject post = post(s(e.getAsJsonObject(), "postId"));
            if (post != null && n(post, "userId") == userId) {
                c++;
            }
        }
        return c;
    }

    private static Page page(List<Object> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        List<Object> rows = from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        return new Page(rows, all.size());
    }

    private String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
    }

    private String newCode(String address) {
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(address.toLowerCase(), code);
        AccountActions.lastCode = code;
        System.out.println("[stub-server] verification code for " + address + ": " + code);
        return code;
    }

    private void checkCode(String address, String code) {
        String sent = sentCodes.get(address.toLowerCase());
        if (sent == null || !sent.equals(code.trim())) {
            throw new Fail("验证码错误");
        }
        sentCodes.remove(address.toLowerCase());
    }

    private JsonObject userInfo(JsonObject u) {
        JsonObject d = new JsonObject();
        d.addProperty("id", n(u, "userId"));
        d.addProperty("account", s(u, "account"));
        d.addProperty("nickname", s(u, "nickName"));
        d.addProperty("portrait", s(u, "portrait"));
        d.addProperty("sex", s(u, "sex"));
        d.addProperty("isVerify", n(u, "isVerify"));
        d.addProperty("realName", s(u, "realName"));
        d.addProperty("identityCard", s(u, "identityCard"));
        d.addProperty("bindPhone", s(u, "bindPhone").isEmpty() ? s(u, "phone") : s(u, "bindPhone"));
        d.addProperty("email", s(u, "email"));
        return d;
    }

    private JsonObject postRow(JsonObject post) {
        JsonObject row = new JsonObject();
        JsonObject author = userById(s(post, "userId"));
        row.addProperty("id", s(post, "postId"));
        row.addProperty("postId", s(post, "postId"));
        row.addProperty("postUrl", CommunityActions.POST_URL + s(post, "postId"));
        row.addProperty("title", s(post, "title"));
        row.addProperty("content", s(post, "content"));
        row.addProperty("createTime", s(post, "time"));
        row.addProperty("updateTime", s(post, "time").length() >= 10 ? s(post, "time").substring(0, 10) : "");
        row.addProperty("viewNum", n(post, "hot"));
        row.addProperty("replyNum", count("replies", "postId", n(post, "postId")));
        row.addProperty("likeNum", count("postLikes", "postId", n(post, "postId")));
        row.addProperty("nickName", author == null ? "" : s(author, "nickName"));
        row.addProperty("portrait", author == null ? "" : s(author, "portrait"));
        return row;
    }

    /** A total shown to another viewer as "****" when its owner hides it. */
    private String total(JsonObject owner, JsonObject viewer, String statusKey, int value) {
        boolean self = viewer != null && n(viewer, "userId") == n(owner, "userId");
        return !self && "0".equals(s(owner, statusKey)) ? "****" : String.valueOf(value);
    }

    // ---------------------------------------------------------------- actions

    /**
     * The whole answer {"code","msg","data"} for the action: code "1" with the data, or "0" with
     * the refusal's message. query holds the named params (account and uid among them).
     */
    public String handle(String action, List<String> p, Map<String, String> query) {
        JsonObject answer = new JsonObject();
        try {
            List<String> params = p;
            if (action.equals("yzEquityCenter") && p(p, 0).isEmpty() && query != null && query.get("account") != null) {
                params = Arrays.asList(query.get("account"));
            }
            message = "操作成功";
            host = query == null ? null : query.get("_host");
            Object data = handle(action, params);
            answer.addProperty("code", "1");
            answer.addProperty("msg", message);
            answer.add("data", new Gson().toJsonTree(data));
        } catch (Fail f) {
            answer.addProperty("code", "0");
            answer.addProperty("msg", f.getMessage());
        }
        return answer.toString();
    }

    public Object handle(String action, List<String> p) {
        switch (action) {
            case "userCenter": {
                JsonObject u = requireUser(p(p, 0));
                int id = n(u, "userId");
                JsonObject d = new JsonObject();
                d.addProperty("userId", String.valueOf(id));
                for (String k : new String[]{"account", "nickName", "portrait", "sex", "signature", "birthday", "phone", "email"}) {
                    d.addProperty(k, s(u, k));
                }
                d.addProperty("followTotal", String.valueOf(count("follows", "from", id)));
                d.addProperty("fansTotal", String.valueOf(count("follows", "to", id)));
                d.addProperty("likeTotal", String.valueOf(likesReceived(id)));
                d.addProperty("messageNum", messageNum(id));
                return d;
            }
            case "getBTCoin": {
                JsonObject d = new JsonObject();
                d.addProperty("btCoin", n(requireUser(p(p, 0)), "btCoin"));
                return d;
            }
            case "getCommunityMessageNum": {
                JsonObject u = requireUser(p(p, 0));
                JsonObject d = new JsonObject();
                d.addProperty("messageNum", messageNum(n(u, "userId")));
                d.addProperty("num", messageNum(n(u, "userId")));
                d.addProperty("action", messageAction(n(u, "userId")));
                return d;
            }
            case "bbsUserDetail":
                return userDetail(userByAccount(p(p, 0)), p(p, 1));
            case "bbsUserPostStatistics": {
                JsonObject viewer = userByAccount(p(p, 0));
                JsonObject owner = userById(p(p, 1));
                if (owner == null) {
                    throw new Fail("用户不存在");
                }
                int id = n(owner, "userId");
                JsonObject d = new JsonObject();
                d.addProperty("postTotal", userPosts(id).size());
                d.addProperty("postReplyTotal", count("replies", "userId", id));
                boolean self = viewer != null && n(viewer, "userId") == id;
                d.addProperty("collectionsTotal", self ? ofUser("collections", id).size() : 0);
                d.addProperty("historyTotal", self ? ofUser("history", id).size() : 0);
                d.addProperty("likeTotal", likedPosts(id).size());
                return d;
            }
            case "bbsUserPostList": {
                List<Object> rows = new ArrayList<>();
                JsonObject owner = userById(p(p, 1));
                if (owner != null) {
                    for (JsonObject post : userPosts(n(owner, "userId"))) {
                        rows.add(postRow(post));
                    }
                }
                return page(rows, pi(p, 2, 1), pi(p, 3, 20));
            }
            case "bbsUserPostReplyList": {
                List<Object> rows = new ArrayList<>();
                JsonObject owner = userById(p(p, 1));
                List<JsonObject> replies = toList(table("replies"));
                newestFirst(replies, "createTime");
                for (JsonObject r : replies) {
                    if (owner != null && n(r, "userId") == n(owner, "userId")) {
                        JsonObject post = post(s(r, "postId"));
                        JsonObject row = post == null ? new JsonObject() : postRow(post);
                        row.addProperty("id", s(r, "id"));
                        row.addProperty("replyContent", s(r, "content"));
                        row.addProperty("createTime", s(r, "createTime"));
                        rows.add(row);
                    }
                }
                return page(rows, pi(p, 2, 1), pi(p, 3, 20));
            }
            case "bbsLikePostList": {
                List<Object> rows = new ArrayList<>();
                JsonObject owner = userById(p(p, 1));
                if (owner != null) {
                    for (JsonObject post : likedPosts(n(owner, "userId"))) {
                        rows.add(postRow(post));
                    }
                }
                return page(rows, pi(p, 2, 1), pi(p, 3, 20));
            }
            case "bbsCollectionsPostList":
            case "bbsPostHistoryList": {
                JsonObject u = requireUser(p(p, 0));
                String table = action.equals("bbsCollectionsPostList") ? "collections" : "history";
                List<Object> rows = new ArrayList<>();
                List<JsonObject> entries = ofUser(table, n(u, "userId"));
                Collections.reverse(entries);
                newestFirst(entries, "time");
                for (JsonObject c : entries) {
                    JsonObject post = post(s(c, "postId"));
                    if (post != null) {
                        JsonObject row = postRow(post);
                        row.addProperty("id", table.equals("history") ? s(c, "id") : s(c, "postId"));
                        if (!s(c, "time").isEmpty()) {
                            row.addProperty("updateTime", s(c, "time").substring(0, Math.min(10, s(c, "time").length())));
                        }
                        rows.add(row);
                    }
                }
                return page(rows, pi(p, 1, 1), pi(p, 2, 20));
            }
            case "bbsCollectionsPostDel":
            case "bbsPostHistoryDel": {
                JsonObject u = requireUser(p(p, 0));
                boolean history = action.equals("bbsPostHistoryDel");
                boolean all = history && "1".equals(p(p, 2));
                Set<String> ids = new HashSet<>(Arrays.asList(p(p, 1).split(",")));
                List<Object> removed = new ArrayList<>();
                JsonArray t = table(history ? "history" : "collections");
                for (int i = t.size() - 1; i >= 0; i--) {
                    JsonObject c = t.get(i).getAsJsonObject();
                    String key = history ? s(c, "id") : s(c, "postId");
                    if (n(c, "userId") == n(u, "userId") && (all || ids.contains(key))) {
                        t.remove(i);
                        removed.add(key);
                    }
                }
                if (removed.isEmpty()) {
                    throw new Fail("没有可删除的内容");
                }
                return removed;
            }
            case "bbsFollow": {
                JsonObject u = requireUser(p(p, 0));
                JsonObject target = userById(p(p, 1));
                if (target == null) {
                    throw new Fail("用户不存在");
                }
                int from = n(u, "userId");
                int to = n(target, "userId");
                if (from == to) {
                    throw new Fail("不能关注自己");
                }
                JsonArray t = table("follows");
                boolean following = follows(from, to);
                if (following) {
                    for (int i = t.size() - 1; i >= 0; i--) {
                        JsonObject f = t.get(i).getAsJsonObject();
                        if (n(f, "from") == from && n(f, "to") == to) {
                            t.remove(i);
                        }
                    }
                } else {
                    JsonObject f = new JsonObject();
                    f.addProperty("from", from);
                    f.addProperty("to", to);
                    t.add(f);
                }
                message = following ? "已取消关注" : "关注成功";
                JsonObject d = new JsonObject();
                d.addProperty("followType", following ? 2 : 1);
                d.addProperty("isMutuality", !following && follows(to, from) ? 1 : 0);
                return d;
            }
            case "bbsFollowUserList":
            case "bbsLikeUserList": {
                JsonObject viewer = userByAccount(p(p, 0));
                JsonObject owner = userById(p(p, 1));
                if (owner == null) {
                    throw new Fail("用户不存在");
                }
                boolean likes = action.equals("bbsLikeUserList");
                int type = likes ? 0 : pi(p, 2, 1);
                int size = pi(p, likes ? 2 : 3, 10);
                int page = pi(p, likes ? 3 : 4, 1);
                boolean self = viewer != null && n(viewer, "userId") == n(owner, "userId");
                String status = likes ? "likeShowStatus" : type == 2 ? "fansShowStatus" : "followShowStatus";
                if (!self && "0".equals(s(owner, status))) {
                    throw new Fail("抱歉，对方已设置隐私保护，你没有权限访问");
                }
                List<Object> rows = new ArrayList<>();
                for (Integer id : relatedUsers(n(owner, "userId"), likes ? 3 : type)) {
                    JsonObject other = userById(String.valueOf(id));
                    if (other != null) {
                        rows.add(followRow(other, viewer));
                    }
                }
                return page(rows, page, size);
            }
            case "userEditSave": {
                JsonObject u = requireUser(p(p, 0));
                if (!p(p, 1).isEmpty()) {
                    u.addProperty("nickName", p(p, 1));
                }
                if (!p(p, 2).isEmpty()) {
                    u.addProperty("sex", p(p, 2));
                }
                if (!p(p, 3).isEmpty()) {
                    u.addProperty("portrait", saveAvatar(n(u, "userId"), p(p, 3)));
                }
                if (!p(p, 4).isEmpty()) {
                    u.addProperty("birthday", p(p, 4));
                }
                if (!p(p, 5).isEmpty()) {
                    u.addProperty("signature", p(p, 5));
                }
                return userInfo(u);
            }
            case "editpwd": {
                JsonObject u = requireUser(p(p, 0));
                if (!s(u, "password").equals(p(p, 1))) {
                    throw new Fail("原密码错误");
                }
                if (p(p, 2).length() < 6) {
                    throw new Fail("新密码格式不正确");
                }
                u.addProperty("password", p(p, 2));
                return userInfo(u);
            }
            case "sendEmailCode":
            case "sendPhoneCode": {
                String address = p(p, 0);
                if (address.isEmpty()) {
                    throw new Fail(action.equals("sendEmailCode") ? "请输入邮箱" : "请输入手机号");
                }
                newCode(address);
                return "1";
            }
            case "bindEmail": {
                JsonObject u = requireUser(p(p, 0));
                checkCode(p(p, 1), p(p, 3));
                u.addProperty("email", p(p, 1));
                return userInfo(u);
            }
            case "bindPhone": {
                JsonObject u = requireUser(p(p, 0));
                checkCode(p(p, 1), p(p, 2));
                u.addProperty("phone", p(p, 1));
                u.addProperty("bindPhone", p(p, 1));
                return userInfo(u);
            }
            case "userVerify": {
                JsonObject u = requireUser(p(p, 0));
                if (p(p, 1).trim().isEmpty() || !p(p, 2).trim().matches("\\d{17}[\\dXx]|\\d{15}")) {
                    throw new Fail("身份证号不标准：身份证号为空或者不符合校验规范");
                }
                u.addProperty("isVerify", 1);
                u.addProperty("realName", p(p, 1).trim());
                u.addProperty("identityCard", p(p, 2).trim().toUpperCase());
                return "1";
            }
            case "userPrivacy":
            case "userPrivacyEditSave": {
                JsonObject u = requireUser(p(p, 0));
                if (action.equals("userPrivacyEditSave")) {
                    u.addProperty("followShowStatus", "0".equals(p(p, 1)) ? "0" : "1");
                    u.addProperty("fansShowStatus", "0".equals(p(p, 2)) ? "0" : "1");
                    u.addProperty("likeShowStatus", "0".equals(p(p, 3)) ? "0" : "1");
                }
                JsonObject d = new JsonObject();
                d.addProperty("followShowStatus", s(u, "followShowStatus"));
                d.addProperty("fansShowStatus", s(u, "fansShowStatus"));
                d.addProperty("likeShowStatus", s(u, "likeShowStatus"));
                return d;
            }
            case "userRevokeSendCode": {
                JsonObject u = requireUser(p(p, 0));
                String email = p(p, 1).trim();
                if (!email.equalsIgnoreCase(s(u, "email")) && !email.equalsIgnoreCase(s(u, "account"))) {
                    throw new Fail("邮箱与账号绑定的邮箱不一致");
                }
                newCode("revoke:" + s(u, "account"));
                return "1";
            }
            case "userRevoke": {
                JsonObject u = requireUser(p(p, 0));
                checkCode("revoke:" + s(u, "account"), p(p, 1));
                removeUser(u);
                return "1";
            }
            case "yzLogout":
                if (userById(p(p, 0)) == null) {
                    throw new Fail("用户不存在");
                }
                return "1";
            case "getGradInfo":
                return db.get("gradInfo");
            case "getAppVersion":
                return db.get("appVersion");
            case "getThemeList":
                return page(new ArrayList<Object>(toList(table("themes"))), pi(p, 0, 1), pi(p, 1, 20));
            case "yzEquityCenter":
                return equityCenter(requireUser(p(p, 0)));
            case "yzGoodsList":
                return page(new ArrayList<Object>(toList(table("goods"))), pi(p, 0, 1), pi(p, 1, 100));
            case "customerCenter": {
                int type = pi(p, 0, 1);
                List<Object> rows = new ArrayList<>();
                for (JsonElement e : table("faqs")) {
                    if (type == 0 || n(e.getAsJsonObject(), "type") == type) {
                        rows.add(e);
                    }
                }
                return page(rows, pi(p, 1, 1), pi(p, 2, 13));
            }
            case "feedbackstyle":
                return table("feedbackTypes");
            case "feedbacklist":
                return feedbackList(requireUser(p(p, 0)), pi(p, 1, 20), pi(p, 2, 1), p(p, 3));
            case "feedback":
                return feedback(requireUser(p(p, 0)), p);
            default:
                throw new Fail("unknown action " + action);
        }
    }

    private JsonObject messageRow(int userId) {
        for (JsonElement e : table("messages")) {
            if (n(e.getAsJsonObject(), "userId") == userId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private int messageNum(int userId) {
        JsonObject m = messageRow(userId);
        return m == null ? 0 : n(m, "num");
    }

    private String messageAction(int userId) {
        JsonObject m = messageRow(userId);
        return m == null ? "" : s(m, "action");
    }

    private List<JsonObject> toList(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private List<JsonObject> userPosts(int userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject post : toList(table("posts"))) {
            if (n(post, "userId") == userId) {
                list.add(post);
            }
        }
        newestFirst(list, "time");
        return list;
    }

    /** Sorts rows by their time under key, newest first; rows of the same time keep their order. */
    private static void newestFirst(List<JsonObject> rows, String key) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return s(b, key).compareTo(s(a, key));
            }
        });
    }

    private List<JsonObject> likedPosts(int userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject like : toList(table("postLikes"))) {
            JsonObject post = post(s(like, "postId"));
            if (n(like, "userId") == userId && post != null) {
                list.add(0, post);
            }
        }
        return list;
    }

    private List<JsonObject> ofUser(String table, int userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : toList(table(table))) {
            if (n(o, "userId") == userId) {
                list.add(o);
            }
        }
        return list;
    }

    /** type 1: whom the user follows, 2: the user's fans, 3: users who liked the user's posts. */
    private List<Integer> relatedUsers(int userId, int type) {
        List<Integer> ids = new ArrayList<>();
        if (type == 3) {
            for (JsonObject like : toList(table("postLikes"))) {
                JsonObject post = post(s(like, "postId"));
                if (post != null && n(post, "userId") == userId && !ids.contains(n(like, "userId"))) {
                    ids.add(n(like, "userId"));
                }
            }
            return ids;
        }
        for (JsonObject f : toList(table("follows"))) {
            if (type == 1 && n(f, "from") == userId) {
                ids.add(n(f, "to"));
            } else if (type == 2 && n(f, "to") == userId) {
                ids.add(n(f, "from"));
            }
        }
        return ids;
    }

    private JsonObject followRow(JsonObject other, JsonObject viewer) {
        int id = n(other, "userId");
        int viewerId = viewer == null ? -1 : n(viewer, "userId");
        JsonObject row = new JsonObject();
        row.addProperty("userId", id);
        row.addProperty("portrait", s(other, "portrait"));
        row.addProperty("userName", s(other, "nickName"));
        row.addProperty("signature", s(other, "signature"));
        row.addProperty("isSelf", id == viewerId ? 1 : 0);
        row.addProperty("isFollow", follows(viewerId, id) ? 1 : 2);
        row.addProperty("isMutuality", follows(viewerId, id) && follows(id, viewerId) ? 1 : 0);
        return row;
    }

    private JsonObject userDetail(JsonObject viewer, String userId) {
        JsonObject owner = userById(userId);
        if (owner == null) {
            throw new Fail("用户不存在");
        }
        int id = n(owner, "userId");
        JsonObject d = new JsonObject();
        d.addProperty("userId", String.valueOf(id));
        d.addProperty("account", s(owner, "account"));
        d.addProperty("portrait", s(owner, "portrait"));
        d.addProperty("nickName", s(owner, "nickName"));
        d.addProperty("trophy", s(owner, "trophy"));
        d.addProperty("trophyImg", s(owner, "trophyImg"));
        d.addProperty("signature", s(owner, "signature"));
        d.addProperty("sex", n(owner, "sex"));
        boolean self = viewer != null && n(viewer, "userId") == id;
        d.addProperty("isSelf", self ? 1 : 0);
        d.addProperty("isFollow", viewer != null && follows(n(viewer, "userId"), id) ? 1 : 2);
        d.addProperty("followTotal", total(owner, viewer, "followShowStatus", count("follows", "from", id)));
        d.addProperty("fansTotal", total(owner, viewer, "fansShowStatus", count("follows", "to", id)));
        d.addProperty("likeTotal", total(owner, viewer, "likeShowStatus", likesReceived(id)));
        return d;
    }

    private void removeUser(JsonObject u) {
        int id = n(u, "userId");
        table("users").remove(u);
        for (String t : new String[]{"follows"}) {
            JsonArray a = table(t);
            for (int i = a.size() - 1; i >= 0; i--) {
                JsonObject f = a.get(i).getAsJsonObject();
                if (n(f, "from") == id || n(f, "to") == id) {
                    a.remove(i);
                }
            }
        }
        for (String t : new String[]{"collections", "history", "feedbacks"}) {
            JsonArray a = table(t);
            for (int i = a.size() - 1; i >= 0; i--) {
                if (n(a.get(i).getAsJsonObject(), "userId") == id) {
                    a.remove(i);
                }
            }
        }
    }

    private JsonObject equityCenter(JsonObject u) {
        JsonObject d = new JsonObject();
        JsonArray names = db.getAsJsonArray("levelNames");
        int level = u == null ? 0 : n(u, "yzLevelIndex");
        d.addProperty("nickName", u == null ? "" : s(u, "nickName"));
        d.addProperty("portrait", u == null ? "" : s(u, "portrait"));
        d.addProperty("yzLevelIndex", level);
        d.addProperty("levelName", names.get(Math.min(level, names.size() - 1)).getAsString());
        d.addProperty("score", u == null ? 0 : n(u, "score"));
        d.add("config", db.get("rightsConfig"));
        JsonArray tasks = new JsonArray();
        for (JsonObject t : toList(table("rightsTasks"))) {
            JsonObject task = t.deepCopy();
            task.addProperty("isFinish", u != null && taskDone(u, n(t, "action")) ? 1 : 2);
            tasks.add(task);
        }
        d.add("taskList", tasks);
        return d;
    }

    /** action 1 (profile) is done once a signature is set, 5 (post) once the user has a post. */
    private boolean taskDone(JsonObject u, int action) {
        if (action == 1) {
            return !s(u, "signature").isEmpty();
        }
        if (action == 5) {
            return !userPosts(n(u, "userId")).isEmpty();
        }
        return false;
    }

    private String typeName(String typeId) {
        for (JsonObject t : toList(table("feedbackTypes"))) {
            if (s(t, "id").equals(typeId)) {
                return s(t, "name");
            }
        }
        return "";
    }

    private JsonObject feedbackBean(JsonObject f) {
        JsonObject b = new JsonObject();
        b.addProperty("id", s(f, "id"));
        b.addProperty("content", s(f, "content"));
        b.addProperty("typeName", typeName(s(f, "typeId")));
        b.addProperty("status", s(f, "status"));
        b.addProperty("createTime", s(f, "createTime"));
        int replies = 0;
        for (JsonObject m : messages(s(f, "id"))) {
            if (n(m, "isReply") == 1) {
                replies++;
            }
        }
        b.addProperty("replyNum", replies);
        return b;
    }

    private List<JsonObject> messages(String feedbackId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : toList(table("feedbackMessages"))) {
            if (s(m, "feedbackId").equals(feedbackId)) {
                list.add(m);
            }
        }
        return list;
    }

    private Page feedbackList(JsonObject u, int size, int page, String feedbackId) {
        if (feedbackId.isEmpty()) {
            List<Object> rows = new ArrayList<>();
            List<JsonObject> mine = ofUser("feedbacks", n(u, "userId"));
            for (int i = mine.size() - 1; i >= 0; i--) {
                rows.add(feedbackBean(mine.get(i)));
            }
            return page(rows, page, size);
        }
        JsonObject feedback = null;
        for (JsonObject f : ofUser("feedbacks", n(u, "userId"))) {
            if (s(f, "id").equals(feedbackId)) {
                feedback = f;
            }
        }
        if (feedback == null) {
            throw new Fail("反馈不存在");
        }
        List<Object> rows = new ArrayList<Object>(messages(feedbackId));
        Page result = page(rows, page, size);
        result.list = feedbackBean(feedback);
        return result;
    }

    /**
     * New feedback: account, "10010", base64 text, then the extra params, "", device info,
     * images JSON, type id. A reply: account, "10010", base64 text, extra params, feedback id.
     * The extra params sit between the text and the rest, so the rest is read from the end.
     */
    private Object feedback(JsonObject u, List<String> p) {
        String text = decode(p(p, 2)).trim();
        if (text.isEmpty()) {
            throw new Fail("反馈内容不能为空");
        }
        String last = p(p, p.size() - 1);
        boolean isNew = p.size() >= 7;
        if (!isNew) {
            JsonObject feedback = null;
            for (JsonObject f : ofUser("feedbacks", n(u, "userId"))) {
                if (s(f, "id").equals(last)) {
                    feedback = f;
                }
            }
            if (feedback == null) {
                throw new Fail("反馈不存在");
            }
            JsonObject m = new JsonObject();
            m.addProperty("feedbackId", last);
            m.addProperty("content", text);
            m.addProperty("isReply", 0);
            m.addProperty("createTime", today());
            table("feedbackMessages").add(m);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", last);
            return answer;
        }
        if (typeName(last).isEmpty()) {
            throw new Fail("请选择问题类型");
        }
        JsonObject f = new JsonObject();
        String id = String.valueOf(nextId++);
        f.addProperty("id", id);
        f.addProperty("userId", n(u, "userId"));
        f.addProperty("typeId", last);
        f.addProperty("content", text);
        f.addProperty("createTime", today());
        f.addProperty("status", "0");
        f.addProperty("device", p(p, p.size() - 3));
        JsonArray images = new JsonArray();
        try {
            JsonElement parsed = JsonParser.parseString(p(p, p.size() - 2));
            if (parsed.isJsonArray()) {
                images = parsed.getAsJsonArray();
            }
        } catch (Exception ignored) {
            // no images
        }
        f.addProperty("imageCount", images.size());
        table("feedbacks").add(f);
        return id;
    }

    /** Stores an uploaded avatar under the server's files and returns its address. */
    private String saveAvatar(int userId, String base64) {
        try {
            StubServer.FILES_DIR.mkdirs();
            String name = "avatar_" + userId + "_" + (nextId++) + ".png";
            Files.write(new File(StubServer.FILES_DIR, name).toPath(), Base64.getMimeDecoder().decode(base64));
            return (host == null ? "" : "http://" + host + "/") + "files/" + name;
        } catch (Exception e) {
            throw new Fail("头像上传失败");
        }
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return base64;
        }
    }

    /** For tests: the stored state as JSON. */
    public String dump() {
        return new Gson().toJson(db);
    }
}
