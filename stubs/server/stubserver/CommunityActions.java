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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in for the community area: feeds, regions, topics, posts (publish, edit, delete,
 * collect, report), game comments and video comments. State lives in memory in the server's
 * shared store, seeded from community.json beside this class; users, posts and collections are the
 * tables every area reads. Reads page and filter it by the request's params, writes change it.
 *
 * handle(action, p, query) gets the caller's positional params (the repeated "p" values) and the
 * other query params, and returns the whole answer {"code","msg","data"}: code "1" on success.
 */
public class CommunityActions {

    public static final Set<String> ACTIONS = new HashSet<>(Arrays.asList(
            "bbsIndex", "bbsIndexBanner", "activityInfo", "bbsFollowPostList", "bbsPostList", "bbsRegionFollow",
            "bbsGetRegion", "bbsRegion", "bbsRegionSearch", "bbsRegionTop",
            "bbsRegionLinkClick", "bbsPostDetail", "bbsCollectionStatus", "bbsCollections", "bbsPostDel",
            "bbsReport", "activityShare", "bbsPostPublish", "bbsTopicPostList", "commentlist", "commentop",
            "commentreply", "videoDetail", "videoCommentList", "videoCommentReply", "videoComment", "videoLike",
            "videoCommentReport", "videoAbout", "videoTagList"));

    /** A refusal: code goes to "code" ("0" unless the caller expects another), msg to "msg". */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String msg) {
            this("0", msg);
        }

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final String POST_URL = "https://www.gamepad-web.example/bs/#/post/";

    private final JsonObject db;
    private final JsonArray users;
    /** The account the last request named, for actions whose params carry none. */
    private String lastAccount = "";
    private int nextId = 10000;

    public CommunityActions(JsonObject store) {
        db = store;
        PersonalActions.seed(db, load("community.json"));
        users = table("users");
    }

    private static JsonObject load(String name) {
        try {
            InputStream in = CommunityActions.class.getResourceAsStream(name);
            if (in != null) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            File file = new File("stubs/server/stubserver/" + name);
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    public boolean handles(String action) {
        return ACTIONS.contains(action);
    }

    /** Whole answer for the action; a refusal gives its code and message. */
    public String handle(String action, List<String> p, Map<String, String> query) {
        JsonObject answer = new JsonObject();
        try {
            if (query != null && query.containsKey("account")) {
                lastAccount = query.get("account") == null ? "" : query.get("account");
            }
            Object[] result = run(action, p);
            answer.addProperty("code", "1");
            answer.addProperty("msg", (String) result[1]);
            answer.add("data", (JsonElement) result[0]);
        } catch (Fail f) {
            answer.addProperty("code", f.code);
            answer.addProperty("msg", f.getMessage());
            if (f.code.equals("1009")) {
                answer.add("data", new JsonObject());
            }
        }
        return answer.toString();
    }

    // ---------------------------------------------------------------- helpers

    private static String p(List<String> p, int i) {
        return i < p.size() && p.get(i) != null ? p.get(i) : "";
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

    private static int n(JsonObject o, String k) {
        try {
            return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> rows(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject o : rows(table)) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** The account names the app sends may come Base64-encoded; both forms are accepted. */
    private JsonObject userByAccount(String account) {
        if (account == null || account.trim().isEmpty()) {
            return null;
        }
        account = account.trim();
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (account.equalsIgnoreCase(s(u, "account"))) {
                return u;
            }
        }
        try {
            String decoded = new String(Base64.getDecoder().decode(account), StandardCharsets.UTF_8);
            if (!decoded.equals(account)) {
                return userByAccount(decoded);
            }
        } catch (IllegalArgumentException e) {
            // not Base64
        }
        return null;
    }

    private JsonObject userById(String id) {
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (s(u, "userId").equals(id)) {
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
        lastAccount = s(u, "account");
        return u;
    }

    /** The user of an action whose params carry no account: the last one a request named. */
    private JsonObject currentUser() {
        return requireUser(lastAccount);
    }

    private JsonObject page(List<JsonObject> all, int page, int size) {
        if (page < 1) {
            page = 1;
        }
        int from = (page - 1) * size;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            rows.add(all.get(i));
        }
        JsonObject d = new JsonObject();
        d.add("rows", rows);
        d.addProperty("total", all.size());
        d.addProperty("count", all.size());
        d.addProperty("pagenum", size);
        d.addProperty("page", page);
        d.addProperty("totalpage", (all.size() + size - 1) / size);
        return d;
    }

    private static Object[] ok(JsonElement data, String msg) {
        return new Object[]{data == null ? new JsonObject() : data, msg};
    }

    private static Object[] ok(JsonElement data) {
        return ok(data, "success");
    }

    // ---------------------------------------------------------------- regions and posts

    private JsonObject region(String regionId) {
        return find("regions", "regionId", regionId);
    }

    private JsonObject topic(String topicId) {
        return find("topics", "topicId", topicId);
    }

    private boolean followsRegion(JsonObject user, String regionId) {
        if (user == null) {
            return false;
        }
        for (JsonObject f : rows("regionFollows")) {
            if (n(f, "userId") == n(user, "userId") && s(f, "regionId").equals(regionId)) {
                return true;
            }
        }
        return false;
    }

    private int postCount(String regionId) {
        int c = 0;
        for (JsonObject post : rows("posts")) {
            if (s(post, "regionId").equals(regionId)) {
                c++;
            }
        }
        return c;
    }

    private JsonObject regionRow(JsonObject r, JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("regionId", s(r, "regionId"));
        o.addProperty("id", n(r, "regionId"));
        o.addProperty("regionName", s(r, "regionName"));
        o.addProperty("regionIcon", s(r, "regionIcon"));
        o.addProperty("photo", s(r, "regionIcon"));
        o.addProperty("regionPhoto", s(r, "regionPhoto"));
        o.addProperty("letter", s(r, "letter"));
        o.addProperty("postNum", String.valueOf(postCount(s(r, "regionId"))));
        o.addProperty("isFollow", followsRegion(user, s(r, "regionId")) ? 1 : 0);
        o.addProperty("desc", s(r, "desc"));
        o.addProperty("viewStatus", 0);
        return o;
    }

    private List<JsonObject> sortedRegions() {
        List<JsonObject> list = rows("regions");
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return s(a, "letter").compareTo(s(b, "letter"));
            }
        });
        return list;
    }

    private int comments(String postId) {
        int c = 0;
        for (JsonObject comment : rows("replies")) {
            if (s(comment, "postId").equals(postId)) {
                c++;
            }
        }
        return c;
    }

    private boolean collected(JsonObject user, String postId) {
        if (user == null) {
            return false;
        }
        for (JsonObject c : rows("collections")) {
            if (n(c, "userId") == n(user, "userId") && s(c, "postId").equals(postId)) {
                return true;
            }
        }
        return false;
    }

    JsonObject postRow(JsonObject post, JsonObject viewer) {
        JsonObject o = new JsonObject();
        JsonObject author = userById(s(post, "userId"));
        JsonObject r = region(s(post, "regionId"));
        JsonObject t = topic(s(post, "topicsId"));
        o.addProperty("postId", s(post, "postId"));
        o.addProperty("postName", s(post, "title"));
        o.addProperty("desc", s(post, "content"));
        o.addProperty("postUrl", POST_URL + s(post, "postId"));
        o.addProperty("postType", n(post, "postType"));
        o.addProperty("regionId", s(post, "regionId"));
        o.addProperty("regionName", r == null ? "" : s(r, "regionName"));
        o.addProperty("topicsId", s(post, "topicsId"));
        o.addProperty("topicsName", t == null ? "" : s(t, "title"));
        o.addProperty("isTopic", r == null && t != null);
        o.addProperty("video", s(post, "video"));
        o.addProperty("videoImg", s(post, "videoImg"));
        JsonObject size = new JsonObject();
        size.addProperty("width", 1280);
        size.addProperty("height", 720);
        o.add("videoImgSize", size);
        o.add("img", post.has("img") ? post.get("img") : new JsonArray());
        JsonObject user = new JsonObject();
        user.addProperty("id", s(post, "userId"));
        user.addProperty("nickname", author == null ? "" : s(author, "nickName"));
        user.addProperty("portrait", author == null ? "" : s(author, "portrait"));
        user.addProperty("userUrl", "");
        user.addProperty("isCreator", author != null && n(author, "isVerify") == 1 ? "1" : "0");
        user.addProperty("trophyImg", author == null ? "" : s(author, "trophyImg"));
        o.add("user", user);
        JsonArray signs = new JsonArray();
        if (n(post, "signType") != 0) {
            JsonObject sign = new JsonObject();
            sign.addProperty("signType", n(post, "signType"));
            signs.add(sign);
        }
        o.add("signImg", signs);
        o.addProperty("hotTotal", String.valueOf(n(post, "hot")));
        o.addProperty("commentNum", String.valueOf(comments(s(post, "postId"))));
        o.addProperty("lastModifyTime", s(post, "time"));
        o.addProperty("keyClientType", s(post, "keyClientType"));
        o.addProperty("keyType", s(post, "keyType"));
        o.addProperty("modelName", s(post, "modelName"));
        o.addProperty("isSelf", viewer != null && s(viewer, "userId").equals(s(post, "userId")) ? "1" : "0");
        o.addProperty("collectionsStatus", collected(viewer, s(post, "postId")) ? 1 : 0);
        return o;
    }

    private List<JsonObject> postsByTime() {
        List<JsonObject> list = rows("posts");
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return s(b, "time").compareTo(s(a, "time"));
            }
        });
        return list;
    }

    private List<JsonObject> postRows(List<JsonObject> posts, JsonObject viewer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject post : posts) {
            list.add(postRow(post, viewer));
        }
        return list;
    }

    private JsonObject banners(String position) {
        JsonArray list = new JsonArray();
        for (JsonObject b : rows("banners")) {
            if (s(b, "position").equals(position)) {
                list.add(b);
            }
        }
        JsonObject rows = new JsonObject();
        rows.add("banner", list);
        return rows;
    }

    private JsonObject followState(String table, String keyName, String keyValue, JsonObject user) {
        JsonArray all = table(table);
        for (int i = 0; i < all.size(); i++) {
            JsonObject f = all.get(i).getAsJsonObject();
            if (n(f, "userId") == n(user, "userId") && s(f, keyName).equals(keyValue)) {
                all.remove(i);
                JsonObject d = new JsonObject();
                d.addProperty("followType", 2);
                d.addProperty("collectionsStatus", 0);
                return d;
            }
        }
        JsonObject f = new JsonObject();
        f.addProperty("userId", n(user, "userId"));
        f.addProperty(keyName, keyValue);
        f.addProperty("time", now());
        all.add(f);
        JsonObject d = new JsonObject();
        d.addProperty("followType", 1);
        d.addProperty("collectionsStatus", 1);
        return d;
    }

    // ---------------------------------------------------------------- game and video comments

    private JsonObject gameCommentRow(JsonObject c, JsonObject viewer) {
        JsonObject o = new JsonObject();
        JsonObject author = userByAccount(s(c, "account"));
        o.addProperty("id", s(c, "id"));
        o.addProperty("gameid", s(c, "gameid"));
        o.addProperty("account", s(c, "account"));
        o.addProperty("nickname", author == null ? s(c, "account") : s(author, "nickName"));
        o.addProperty("portrait", author == null ? "" : s(author, "portrait"));
        o.addProperty("content", s(c, "content"));
        o.addProperty("time", s(c, "time"));
        o.addProperty("likes", String.valueOf(n(c, "likes")));
        o.addProperty("checklikes", 0);
        int replies = 0;
        for (JsonObject r : rows("gameComments")) {
            if (s(r, "parentId").equals(s(c, "id"))) {
                replies++;
            }
        }
        o.addProperty("replycount", String.valueOf(replies));
        JsonObject target = userByAccount(s(c, "replyAccount"));
        o.addProperty("replyAccount", s(c, "replyAccount"));
        o.addProperty("replyNickname", target == null ? s(c, "replyAccount") : s(target, "nickName"));
        return o;
    }

    private boolean liked(String key, JsonObject user) {
        if (user == null) {
            return false;
        }
        for (JsonObject l : rows("videoLikes")) {
            if (s(l, "key").equals(key) && n(l, "userId") == n(user, "userId")) {
                return true;
            }
        }
        return false;
    }

    private JsonObject videoCommentRow(JsonObject c, JsonObject viewer, int itemType) {
        JsonObject o = new JsonObject();
        JsonObject author = userById(s(c, "userId"));
        JsonObject target = userById(s(c, "targetUserId"));
        o.addProperty("commentId", s(c, "commentId"));
        o.addProperty("commentReportId", s(c, "commentId"));
        o.addProperty("reportId", s(c, "parentId").isEmpty() ? "" : s(c, "commentId"));
        o.addProperty("vid", s(c, "vid"));
        o.addProperty("userId", s(c, "userId"));
        o.addProperty("nickName", author == null ? "" : s(author, "nickName"));
        o.addProperty("userName", author == null ? "" : s(author, "nickName"));
        o.addProperty("portrait", author == null ? "" : s(author, "portrait"));
        o.addProperty("handleName", "");
        o.addProperty("reportName", target == null ? "" : s(target, "nickName"));
        o.addProperty("content", s(c, "content"));
        o.addProperty("createTime", s(c, "time"));
        o.addProperty("likeNum", String.valueOf(n(c, "likes")));
        int replies = 0;
        for (JsonObject r : rows("videoComments")) {
            if (s(r, "parentId").equals(s(c, "commentId"))) {
                replies++;
            }
        }
        o.addProperty("replyNum", String.valueOf(replies));
        o.addProperty("isLike", liked("c" + s(c, "commentId"), viewer) ? 1 : 0);
        if (itemType != 0) {
            o.addProperty("recItemType", itemType);
        }
        return o;
    }

    private JsonObject videoRow(JsonObject v) {
        JsonObject o = new JsonObject();
        o.addProperty("vid", s(v, "vid"));
        o.addProperty("title", s(v, "title"));
        o.addProperty("cover", s(v, "cover"));
        o.addProperty("url", s(v, "url"));
        o.addProperty("playNum", n(v, "playNum") + "次播放");
        o.add("tags", v.has("tags") ? v.get("tags") : new JsonArray());
        return o;
    }

    private Set<Integer> tagsOf(JsonObject v) {
        Set<Integer> tags = new HashSet<>();
        if (v.has("tags")) {
            for (JsonElement t : v.getAsJsonArray("tags")) {
                tags.add(n(t.getAsJsonObject(), "tagId"));
            }
        }
        return tags;
    }

    // ---------------------------------------------------------------- actions

    private Object[] run(String action, List<String> p) {
        switch (action) {
            case "bbsIndex": {
                // account, page size, page, "", batch
                JsonObject viewer = userByAccount(p(p, 0));
                return ok(page(postRows(postsByTime(), viewer), pi(p, 2, 1), pi(p, 1, 10)));
            }
            case "bbsIndexBanner": {
                // account, position ("2" recommend: banners and followed regions; "1" following feed)
                JsonObject viewer = userByAccount(p(p, 0));
                JsonObject rows = banners(p(p, 1));
                JsonArray followRegion = new JsonArray();
                if (viewer != null) {
                    for (JsonObject r : sortedRegions()) {
                        if (followsRegion(viewer, s(r, "regionId"))) {
                            followRegion.add(regionRow(r, viewer));
                        }
                    }
                }
                rows.add("followRegion", followRegion);
                JsonObject d = new JsonObject();
                d.add("rows", rows);
                return ok(d);
            }
            case "activityInfo":
                return ok(db.has("activityInfo") ? db.get("activityInfo") : new JsonObject());
            case "bbsFollowPostList": {
                // account, page, page size: posts of the followed regions
                JsonObject viewer = userByAccount(p(p, 0));
                List<JsonObject> posts = new ArrayList<>();
                for (JsonObject post : postsByTime()) {
                    if (followsRegion(viewer, s(post, "regionId"))) {
                        posts.add(post);
                    }
                }
                return ok(page(postRows(posts, viewer), pi(p, 1, 1), pi(p, 2, 10)));
            }
            case "bbsPostList": {
                // account, page, page size, regionId, tab (0 all, 1 essence, 2 key posts), list type (0 hot, 1 newest, 2 latest reply)
                JsonObject viewer = userByAccount(p(p, 0));
                String regionId = p(p, 3);
                int tab = pi(p, 4, 0);
                final int listType = pi(p, 5, 2);
                List<JsonObject> posts = new ArrayList<>();
                for (JsonObject post : postsByTime()) {
                    if (!s(post, "regionId").equals(regionId)) {
                        continue;
                    }
                    if ((tab == 1 && n(post, "signType") != 1) || (tab == 2 && n(post, "postType") != 2)) {
                        continue;
                    }
                    posts.add(post);
                }
                if (listType == 0) {
                    Collections.sort(posts, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return n(b, "hot") - n(a, "hot");
                        }
                    });
                }
                return ok(page(postRows(posts, viewer), pi(p, 1, 1), pi(p, 2, 10)));
            }
            case "bbsTopicPostList": {
                // account, topicsId, page
                JsonObject viewer = userByAccount(p(p, 0));
                List<JsonObject> posts = new ArrayList<>();
                for (JsonObject post : postsByTime()) {
                    if (s(post, "topicsId").equals(p(p, 1))) {
                        posts.add(post);
                    }
                }
                return ok(page(postRows(posts, viewer), pi(p, 2, 1), 10));
            }
            case "bbsRegionFollow": {
                // account, regionId (region page) or regionId alone (the named account follows)
                JsonObject user = p.size() > 1 ? requireUser(p(p, 0)) : currentUser();
                String regionId = p.size() > 1 ? p(p, 1) : p(p, 0);
                if (region(regionId) == null) {
                    throw new Fail("分区不存在");
                }
                JsonObject d = followState("regionFollows", "regionId", regionId, user);
                return ok(d, n(d, "followType") == 1 ? "关注成功" : "已取消关注");
            }
            case "bbsGetRegion": {
                JsonArray groups = new JsonArray();
                List<String> tags = new ArrayList<>();
                for (JsonObject r : rows("regions")) {
                    if (!tags.contains(s(r, "tagId"))) {
                        tags.add(s(r, "tagId"));
                    }
                }
                for (String tagId : tags) {
                    JsonObject g = new JsonObject();
                    JsonArray list = new JsonArray();
                    for (JsonObject r : rows("regions")) {
                        if (s(r, "tagId").equals(tagId)) {
                            g.addProperty("tagName", s(r, "tagName"));
                            list.add(regionRow(r, null));
                        }
                    }
                    g.addProperty("tagId", tagId);
                    g.add("regionList", list);
                    groups.add(g);
                }
                return ok(groups);
            }
            case "bbsRegion": {
                // regionType (tag id), page size, page
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject r : rows("regions")) {
                    if (s(r, "tagId").equals(p(p, 0))) {
                        list.add(regionRow(r, null));
                    }
                }
                return ok(page(list, pi(p, 2, 1), pi(p, 1, 20)));
            }
            case "bbsRegionSearch": {
                // account, keyword
                JsonObject user = userByAccount(p(p, 0));
                String keyword = p(p, 1).trim();
                JsonArray follow = new JsonArray();
                JsonArray recommend = new JsonArray();
                JsonArray all = new JsonArray();
                JsonArray topics = new JsonArray();
                for (JsonObject r : sortedRegions()) {
                    if (!keyword.isEmpty() && !s(r, "regionName").contains(keyword)) {
                        continue;
                    }
                    JsonObject row = regionRow(r, user);
                    all.add(row);
                    if (n(row, "isFollow") == 1) {
                        follow.add(row);
                    }
                    if (n(r, "hot") == 1) {
                        recommend.add(row);
                    }
                }
                if (!keyword.isEmpty()) {
                    for (JsonObject t : rows("topics")) {
                        if (s(t, "title").contains(keyword)) {
                            topics.add(t);
                        }
                    }
                }
                JsonObject d = new JsonObject();
                d.add("followRegionList", follow);
                d.add("recommendRegionList", recommend);
                d.add("regionList", all);
                d.add("topicList", topics);
                return ok(d);
            }
            case "bbsRegionTop": {
                // regionId[, account]
                JsonObject user = p.size() > 1 ? userByAccount(p(p, 1)) : userByAccount(lastAccount);
                JsonObject r = region(p(p, 0));
                if (r == null) {
                    throw new Fail("分区不存在");
                }
                JsonObject d = new JsonObject();
                d.add("regionInfo", regionRow(r, user));
                JsonArray top = new JsonArray();
                for (JsonObject post : postsByTime()) {
                    if (s(post, "regionId").equals(p(p, 0)) && n(post, "top") == 1) {
                        top.add(postRow(post, user));
                    }
                }
                d.add("topPostList", top);
                JsonArray links = new JsonArray();
                for (JsonObject l : rows("regionLinks")) {
                    if (s(l, "regionId").equals(p(p, 0))) {
                        links.add(l);
                    }
                }
                d.add("regionLink", links);
                return ok(d);
            }
            case "bbsRegionLinkClick":
                return ok(null);
            case "bbsPostDetail": {
                // postId
                JsonObject post = find("posts", "postId", p(p, 0));
                if (post == null) {
                    throw new Fail("帖子不存在");
                }
                JsonObject r = region(s(post, "regionId"));
                JsonObject t = topic(s(post, "topicsId"));
                JsonObject d = new JsonObject();
                d.addProperty("postId", s(post, "postId"));
                d.addProperty("title", s(post, "title"));
                d.addProperty("content", Base64.getEncoder().encodeToString(s(post, "content").getBytes(StandardCharsets.UTF_8)));
                d.addProperty("postType", String.valueOf(n(post, "postType")));
                d.addProperty("videoUrl", s(post, "video"));
                d.addProperty("videoCover", s(post, "videoImg"));
                d.addProperty("regionId", s(post, "regionId"));
                d.addProperty("regionImg", r == null ? "" : s(r, "regionIcon"));
                d.addProperty("regionName", r == null ? "" : s(r, "regionName"));
                d.addProperty("topicsId", s(post, "topicsId"));
                d.addProperty("topicsName", t == null ? "" : s(t, "title"));
                d.add("keyMap", post.has("keyMap") ? post.get("keyMap") : new JsonObject());
                d.addProperty("keyJson", s(post, "keyJson"));
                return ok(d);
            }
            case "bbsCollectionStatus": {
                // postId[, account]
                JsonObject user = p.size() > 1 ? requireUser(p(p, 1)) : currentUser();
                JsonObject d = new JsonObject();
                d.addProperty("collectionsStatus", collected(user, p(p, 0)) ? 1 : 0);
                return ok(d);
            }
            case "bbsCollections": {
                JsonObject user = p.size() > 1 ? requireUser(p(p, 1)) : currentUser();
                if (find("posts", "postId", p(p, 0)) == null) {
                    throw new Fail("帖子不存在");
                }
                JsonObject d = followState("collections", "postId", p(p, 0), user);
                d.remove("followType");
                return ok(d, n(d, "collectionsStatus") == 1 ? "收藏成功" : "已取消收藏");
            }
            case "bbsPostDel": {
                JsonObject user = p.size() > 1 ? requireUser(p(p, 1)) : currentUser();
                JsonArray posts = table("posts");
                for (int i = 0; i < posts.size(); i++) {
                    JsonObject post = posts.get(i).getAsJsonObject();
                    if (s(post, "postId").equals(p(p, 0))) {
                        if (n(post, "userId") != n(user, "userId")) {
                            throw new Fail("只能删除自己的帖子");
                        }
                        posts.remove(i);
                        return ok(new JsonArray(), "删除成功");
                    }
                }
                throw new Fail("帖子不存在");
            }
            case "bbsReport": {
                // operationId, reason, type
                if (p(p, 1).trim().isEmpty()) {
                    throw new Fail("请选择举报原因");
                }
                JsonObject report = new JsonObject();
                report.addProperty("operationId", p(p, 0));
                report.addProperty("reason", p(p, 1));
                report.addProperty("type", p(p, 2));
                report.addProperty("account", lastAccount);
                table("reports").add(report);
                return ok(new JsonArray(), "举报成功，我们会尽快处理");
            }
            case "activityShare":
                return ok(null);
            case "bbsPostPublish": {
                // account, postId (edit) or "", postType, title, content (Base64), regionId, topicsId, images,
                // videoUrl, videoCover, activeId, keyMap JSON, key JSON
                JsonObject user = requireUser(p(p, 0));
                String title = p(p, 3).trim();
                String content;
                try {
                    content = new String(Base64.getDecoder().decode(p(p, 4).trim()), StandardCharsets.UTF_8).trim();
                } catch (IllegalArgumentException e) {
                    content = p(p, 4).trim();
                }
                if (title.isEmpty() || content.isEmpty()) {
                    throw new Fail("标题和内容不能为空");
                }
                if (p(p, 5).isEmpty() && p(p, 6).isEmpty()) {
                    throw new Fail("请选择分区或话题");
                }
                JsonObject post = p(p, 1).isEmpty() ? null : find("posts", "postId", p(p, 1));
                boolean edit = post != null;
                if (edit && n(post, "userId") != n(user, "userId")) {
                    throw new Fail("只能编辑自己的帖子");
                }
                if (!edit) {
                    post = new JsonObject();
                    post.addProperty("postId", String.valueOf(++nextId));
                    post.addProperty("userId", n(user, "userId"));
                    post.addProperty("hot", 0);
                    post.addProperty("signType", 0);
                    post.addProperty("top", 0);
                    table("posts").add(post);
                }
                post.addProperty("postType", "2".equals(p(p, 2)) ? 2 : 1);
                post.addProperty("title", title);
                post.addProperty("content", content);
                post.addProperty("regionId", p(p, 5));
                post.addProperty("topicsId", p(p, 6));
                JsonArray images = new JsonArray();
                for (String img : p(p, 7).split(",")) {
                    if (!img.trim().isEmpty()) {
                        images.add(img.trim());
                    }
                }
                post.add("img", images);
                post.addProperty("video", p(p, 8));
                post.addProperty("videoImg", p(p, 9));
                post.addProperty("activeId", p(p, 10));
                if (!p(p, 11).isEmpty()) {
                    try {
                        post.add("keyMap", JsonParser.parseString(p(p, 11)));
                    } catch (RuntimeException e) {
                        post.addProperty("keyMap", p(p, 11));
                    }
                }
                post.addProperty("keyJson", p(p, 12));
                post.addProperty("time", now());
                JsonObject d = new JsonObject();
                d.addProperty("postId", s(post, "postId"));
                return ok(d, edit ? "修改成功" : "发布成功");
            }
            case "commentlist": {
                // gameId, "", page, account, sort (1 latest, 2 hot), ""
                JsonObject viewer = userByAccount(p(p, 3));
                final int sort = pi(p, 4, 1);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : rows("gameComments")) {
                    if (s(c, "gameid").equals(p(p, 0)) && s(c, "parentId").isEmpty()) {
                        list.add(c);
                    }
                }
                Collections.sort(list, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return sort == 2 ? n(b, "likes") - n(a, "likes") : s(b, "time").compareTo(s(a, "time"));
                    }
                });
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : list) {
                    out.add(gameCommentRow(c, viewer));
                }
                return ok(page(out, pi(p, 2, 1), 10));
            }
            case "commentop": {
                // gameId, account, content, commentId ("" for a new comment), "", nickname | replyAccount, gametype
                JsonObject user = requireUser(p(p, 1));
                String content = p(p, 2).trim();
                if (content.isEmpty()) {
                    throw new Fail("评论内容不能为空");
                }
                String parentId = p(p, 3);
                if (!parentId.isEmpty() && find("gameComments", "id", parentId) == null) {
                    throw new Fail("1009", "该评论已被删除");
                }
                JsonObject c = new JsonObject();
                c.addProperty("id", String.valueOf(++nextId));
                c.addProperty("gameid", p(p, 0));
                c.addProperty("account", s(user, "account"));
                c.addProperty("content", content);
                c.addProperty("time", now());
                c.addProperty("likes", 0);
                c.addProperty("parentId", parentId);
                c.addProperty("replyAccount", parentId.isEmpty() ? "" : p(p, 5));
                table("gameComments").add(c);
                return ok(null, "评论成功");
            }
            case "commentreply": {
                // gameId, page size, page, account, commentId, "", sort (1 time asc, 2 time desc, 3 hot)
                JsonObject viewer = userByAccount(p(p, 3));
                JsonObject comment = find("gameComments", "id", p(p, 4));
                if (comment == null) {
                    throw new Fail("1009", "该评论已被删除");
                }
                final int sort = pi(p, 6, 1);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : rows("gameComments")) {
                    if (s(c, "parentId").equals(p(p, 4))) {
                        list.add(c);
                    }
                }
                Collections.sort(list, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        if (sort == 3) {
                            return n(b, "likes") - n(a, "likes");
                        }
                        int byTime = s(a, "time").compareTo(s(b, "time"));
                        return sort == 2 ? -byTime : byTime;
                    }
                });
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : list) {
                    out.add(gameCommentRow(c, viewer));
                }
                JsonObject d = page(out, pi(p, 2, 1), pi(p, 1, 20));
                d.add("comment", gameCommentRow(comment, viewer));
                return ok(d);
            }
            case "videoDetail": {
                JsonObject v = find("videos", "vid", p(p, 0));
                if (v == null) {
                    throw new Fail("视频不存在");
                }
                return ok(videoRow(v));
            }
            case "videoCommentList": {
                // vid, sort (1 newest, 2 hottest), page, page size
                JsonObject viewer = userByAccount(lastAccount);
                final int sort = pi(p, 1, 1);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : rows("videoComments")) {
                    if (s(c, "vid").equals(p(p, 0)) && s(c, "parentId").isEmpty()) {
                        list.add(c);
                    }
                }
                Collections.sort(list, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return sort == 2 ? n(b, "likes") - n(a, "likes") : s(b, "time").compareTo(s(a, "time"));
                    }
                });
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : list) {
                    out.add(videoCommentRow(c, viewer, 0));
                }
                return ok(page(out, pi(p, 2, 1), pi(p, 3, 20)));
            }
            case "videoCommentReply": {
                // commentId, sort type (1 hot, 2 time), page, page size, order ("desc"/"asc")
                JsonObject viewer = userByAccount(lastAccount);
                JsonObject comment = find("videoComments", "commentId", p(p, 0));
                if (comment == null) {
                    throw new Fail("1009", "该评论已被删除");
                }
                final int sort = pi(p, 1, 2);
                final boolean asc = "asc".equals(p(p, 4));
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : rows("videoComments")) {
                    if (s(c, "parentId").equals(p(p, 0))) {
                        list.add(c);
                    }
                }
                Collections.sort(list, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        if (sort == 1) {
                            return n(b, "likes") - n(a, "likes");
                        }
                        int byTime = s(a, "time").compareTo(s(b, "time"));
                        return asc ? byTime : -byTime;
                    }
                });
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : list) {
                    out.add(videoCommentRow(c, viewer, 2002));
                }
                JsonObject d = page(out, pi(p, 2, 1), pi(p, 3, 20));
                d.add("comment", videoCommentRow(comment, viewer, 2001));
                return ok(d);
            }
            case "videoComment": {
                // level ("1" top-level, "2" reply), content, vid, commentId, target user id
                JsonObject user = currentUser();
                String content = p(p, 1).trim();
                if (content.isEmpty()) {
                    throw new Fail("评论内容不能为空");
                }
                if (find("videos", "vid", p(p, 2)) == null) {
                    throw new Fail("视频不存在");
                }
                boolean reply = "2".equals(p(p, 0));
                if (reply && find("videoComments", "commentId", p(p, 3)) == null) {
                    throw new Fail("1009", "该评论已被删除");
                }
                JsonObject c = new JsonObject();
                c.addProperty("commentId", String.valueOf(++nextId));
                c.addProperty("vid", p(p, 2));
                c.addProperty("userId", n(user, "userId"));
                c.addProperty("content", content);
                c.addProperty("time", now());
                c.addProperty("likes", 0);
                c.addProperty("parentId", reply ? p(p, 3) : "");
                c.addProperty("targetUserId", reply ? p(p, 4) : "");
                table("videoComments").add(c);
                return ok(null, "评论成功");
            }
            case "videoLike": {
                // type (2 comment, 3 reply), id
                JsonObject user = currentUser();
                JsonObject c = find("videoComments", "commentId", p(p, 1));
                if (c == null) {
                    throw new Fail("1009", "该评论已被删除");
                }
                String key = "c" + p(p, 1);
                JsonArray likes = table("videoLikes");
                for (int i = 0; i < likes.size(); i++) {
                    JsonObject l = likes.get(i).getAsJsonObject();
                    if (s(l, "key").equals(key) && n(l, "userId") == n(user, "userId")) {
                        likes.remove(i);
                        c.addProperty("likes", Math.max(0, n(c, "likes") - 1));
                        JsonObject d = new JsonObject();
                        d.addProperty("isLike", 0);
                        d.addProperty("likeNum", n(c, "likes"));
                        return ok(d, "已取消点赞");
                    }
                }
                JsonObject l = new JsonObject();
                l.addProperty("key", key);
                l.addProperty("userId", n(user, "userId"));
                likes.add(l);
                c.addProperty("likes", n(c, "likes") + 1);
                JsonObject d = new JsonObject();
                d.addProperty("isLike", 1);
                d.addProperty("likeNum", n(c, "likes"));
                return ok(d, "点赞成功");
            }
            case "videoCommentReport": {
                String id = p(p, 0).isEmpty() ? p(p, 1) : p(p, 0);
                if (find("videoComments", "commentId", id) == null) {
                    throw new Fail("1009", "该评论已被删除");
                }
                JsonObject report = new JsonObject();
                report.addProperty("commentId", id);
                report.addProperty("account", lastAccount);
                table("reports").add(report);
                return ok(null, "举报成功");
            }
            case "videoAbout": {
                // vid, page, page size: the other videos sharing a tag
                JsonObject v = find("videos", "vid", p(p, 0));
                Set<Integer> tags = v == null ? new HashSet<Integer>() : tagsOf(v);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject other : rows("videos")) {
                    if (v != null && s(other, "vid").equals(s(v, "vid"))) {
                        continue;
                    }
                    Set<Integer> common = tagsOf(other);
                    common.retainAll(tags);
                    if (!common.isEmpty()) {
                        list.add(videoRow(other));
                    }
                }
                return ok(page(list, pi(p, 1, 1), pi(p, 2, 20)));
            }
            case "videoTagList": {
                // tagId, page, page size
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject v : rows("videos")) {
                    if (tagsOf(v).contains(pi(p, 0, -1))) {
                        list.add(videoRow(v));
                    }
                }
                return ok(page(list, pi(p, 1, 1), pi(p, 2, 20)));
            }
            default:
                throw new Fail("unknown action " + action);
        }
    }
}
