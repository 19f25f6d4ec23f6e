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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in for games, gifts, Shuoyou articles, special topics, collections and search.
 * State lives in memory, seeded from games.json beside this class (search also reads the regions,
 * topics, posts and users of the server's shared store). Reads filter and page the
 * stored data by the request's params; writes (getgift, collect, localGame) change it.
 *
 * handle(action, p) gets the caller's positional params (the repeated "p" values) and returns the
 * "data" of a success answer; a refusal throws Fail with the message for "msg".
 */
public class GameActions {

    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    public static final Set<String> ACTIONS = new HashSet<>(Arrays.asList(
            "gamelist", "gameCommonList", "gameAllType", "gameRank", "themeGameList", "subjectinfo", "gameinfo",
            "giftlist", "getgift", "giftrec", "contentsubject", "collect_list", "collect", "localGame",
            "searchkey", "association", "gameSearch", "mineGameList"));

    private final JsonObject db;
    private final JsonObject community;
    private final JsonObject personal;
    private int nextCode = 1;

    public GameActions(JsonObject store) {
        db = load("games.json", true);
        community = store;
        personal = store;
    }

    private static JsonObject load(String name, boolean required) {
        try {
            InputStream in = GameActions.class.getResourceAsStream(name);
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

    /**
     * The whole answer {"code","msg","data"} for the action: code "1" with the data, or "0" with
     * the refusal's message. query holds the named params (unused here).
     */
    public String handle(String action, List<String> p, Map<String, String> query) {
        JsonObject answer = new JsonObject();
        try {
            JsonElement data = handle(action, p);
            answer.addProperty("code", "1");
            answer.addProperty("msg", "操作成功");
            answer.add("data", data);
        } catch (Fail f) {
            answer.addProperty("code", "0");
            answer.addProperty("msg", f.getMessage());
        }
        return answer.toString();
    }

    public JsonElement handle(String action, List<String> p) {
        switch (action) {
            case "gamelist":
                return gameList(pi(p, 0, 0), pi(p, 1, 20), pi(p, 2, 1), p(p, 3));
            case "gameCommonList":
                return gameCommonList(p(p, 0), p(p, 1), pi(p, 2, 20), pi(p, 3, 1));
            case "gameAllType":
                return page(list(table("gameTypes")), pi(p, 2, 1), pi(p, 1, 30));
            case "gameRank":
                return gameRank(pi(p, 0, 1), pi(p, 1, 0), pi(p, 2, 0), pi(p, 3, 20), pi(p, 4, 1));
            case "themeGameList":
                return themeGameList(pi(p, 1, 1), pi(p, 2, 20), p(p, 3));
            case "subjectinfo":
                return subjectInfo(p(p, 0));
            case "gameinfo":
                return gameInfo(p(p, 0), p(p, 2));
            case "giftlist":
                return giftList(p(p, 0), pi(p, 1, 20), pi(p, 2, 1), p(p, 4));
            case "getgift":
                return getGift(p(p, 0), p(p, 1));
            case "giftrec":
                return giftRec(p(p, 0), pi(p, 1, 20), pi(p, 2, 1));
            case "contentsubject":
                return contentSubject(p(p, 0), pi(p, 1, 20), pi(p, 2, 1));
            case "collect_list":
                return collectList(p(p, 2));
            case "collect":
                return collect(p(p, 0), p(p, 1));
            case "localGame":
                return localGame(p);
            case "searchkey":
                return searchKey(pi(p, 0, 10));
            case "association":
                return association(p(p, 0));
            case "gameSearch":
                return gameSearch(pi(p, 1, 0), pi(p, 2, 20), pi(p, 3, 1), p(p, 5));
            case "mineGameList":
                return mineGameList(p(p, 0));
            default:
                throw new Fail("unknown action " + action);
        }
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

    private static JsonArray table(JsonObject source, String name) {
        return source.has(name) && source.get(name).isJsonArray() ? source.getAsJsonArray(name) : new JsonArray();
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

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** {"rows": [...the page...], "total": N}; page 0 or less counts as 1. */
    private static JsonObject page(List<JsonObject> all, int page, int size) {
        if (page < 1) {
            page = 1;
        }
        if (size < 1) {
            size = 20;
        }
        int from = (page - 1) * size;
        JsonArray rows = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            rows.add(all.get(i).deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("rows", rows);
        data.addProperty("total", all.size());
        return data;
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
    }

    private static void requireAccount(String account) {
        if (account == null || account.trim().isEmpty()) {
            throw new Fail("请先登录");
        }
    }

    private JsonObject game(String gameId) {
        for (JsonObject g : list(table("games"))) {
            if (s(g, "gameid").equals(gameId)) {
                return g;
            }
        }
        return null;
    }

    private JsonObject article(String id) {
        for (JsonObject a : list(table("articles"))) {
            if (s(a, "id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private List<JsonObject> games(List<String> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            JsonObject g = game(id);
            if (g != null) {
                list.add(g);
            }
        }
        return list;
    }

    private static List<String> strings(JsonObject o, String k) {
        List<String> list = new ArrayList<>();
        if (o.has(k) && o.get(k).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(k)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    private static void sortBy(List<JsonObject> list, final String key, final boolean numeric) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return numeric ? Integer.compare(n(b, key), n(a, key)) : s(b, key).compareTo(s(a, key));
            }
        });
    }

    // ---------------------------------------------------------------- games

    /** type 1 newest first, 2 hottest, 3 most downloaded, else as stored; typeId filters. */
    private JsonObject gameList(int type, int size, int page, String typeId) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject g : list(table("games"))) {
            if (typeId.isEmpty() || "null".equals(typeId) || "0".equals(typeId) || s(g, "typeid").equals(typeId)) {
                all.add(g);
            }
        }
        sortByKind(all, type);
        return page(all, page, size);
    }

    private static void sortByKind(List<JsonObject> all, int kind) {
        if (kind == 1) {
            sortBy(all, "onlineTime", false);
        } else if (kind == 2) {
            sortBy(all, "hot", true);
        } else if (kind == 3) {
            sortBy(all, "downloads", true);
        }
    }

    /** A home module's "more" list: games of that page type, optionally of one game type. */
    private JsonObject gameCommonList(String pageType, String typeId, int size, int page) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject g : list(table("games"))) {
            boolean inPage = pageType.isEmpty() || strings(g, "pageTypes").contains(pageType);
            boolean inType = typeId.isEmpty() || "0".equals(typeId) || s(g, "typeid").equals(typeId);
            if (inPage && inType) {
                all.add(g);
            }
        }
        return page(all, page, size);
    }

    /** rankType 1 new, 2 hot, 3 downloads; gameType and platform (0 = any) filter. */
    private JsonObject gameRank(int rankType, int gameType, int platform, int size, int page) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject g : list(table("games"))) {
            if ((gameType == 0 || n(g, "typeid") == gameType) && (platform == 0 || n(g, "platform") == platform)) {
                all.add(g);
            }
        }
        sortByKind(all, rankType);
        return page(all, page, size);
    }

    private JsonObject themeGameList(int page, int size, String themeId) {
        for (JsonObject theme : list(table("themes"))) {
            if (s(theme, "id").equals(themeId)) {
                JsonObject data = page(games(strings(theme, "gameIds")), page, size);
                data.addProperty("title", s(theme, "title"));
                data.addProperty("id", s(theme, "id"));
                data.addProperty("themeImage", s(theme, "themeImage"));
                return data;
            }
        }
        throw new Fail("专题不存在");
    }

    private JsonObject subjectInfo(String id) {
        for (JsonObject subject : list(table("subjects"))) {
            if (s(subject, "id").equals(id)) {
                JsonObject bean = new JsonObject();
                bean.addProperty("subname", s(subject, "subname"));
                bean.addProperty("synopsis", s(subject, "synopsis"));
                bean.addProperty("photopath", s(subject, "photopath"));
                JsonArray gameList = new JsonArray();
                for (JsonObject g : games(strings(subject, "gameIds"))) {
                    gameList.add(g.deepCopy());
                }
                bean.add("gamelist", gameList);
                JsonArray sayGameList = new JsonArray();
                for (String articleId : strings(subject, "articleIds")) {
                    JsonObject a = article(articleId);
                    if (a != null) {
                        JsonObject say = new JsonObject();
                        say.addProperty("sayGameId", s(a, "id"));
                        say.addProperty("url", s(a, "url"));
                        say.addProperty("background", s(a, "background"));
                        say.addProperty("title", s(a, "title"));
                        sayGameList.add(say);
                    }
                }
                bean.add("sayGameList", sayGameList);
                bean.add("videoList", subject.has("videos") ? subject.get("videos").deepCopy() : new JsonArray());
                return page(Collections.singletonList(bean), 1, 1);
            }
        }
        throw new Fail("专题不存在");
    }

    private JsonObject gameInfo(String gameId, String account) {
        JsonObject g = game(gameId);
        if (g == null) {
            throw new Fail("游戏不存在");
        }
        return page(Collections.singletonList(g), 1, 1);
    }

    /** Installed packages the backend knows, as games (the others are local games in the app). */
    private JsonObject mineGameList(String packages) {
        List<String> wanted = Arrays.asList(packages.split(","));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject g : list(table("games"))) {
            if (wanted.contains(s(g, "packname"))) {
                all.add(g);
            }
        }
        return page(all, 1, Math.max(1, all.size()));
    }

    private JsonObject localGame(List<String> p) {
        JsonObject record = new JsonObject();
        record.addProperty("deviceId", p(p, 2));
        record.addProperty("model", p(p, 4));
        record.addProperty("packname", p(p, 5));
        record.addProperty("time", today());
        table("localGames").add(record);
        return new JsonObject();
    }

    // ---------------------------------------------------------------- gifts

    private JsonObject claim(String account, String giftId) {
        for (JsonObject c : list(table("giftClaims"))) {
            if (s(c, "account").equals(account) && s(c, "giftid").equals(giftId)) {
                return c;
            }
        }
        return null;
    }

    private JsonObject gift(String giftId) {
        for (JsonObject g : list(table("gifts"))) {
            if (s(g, "giftid").equals(giftId)) {
                return g;
            }
        }
        return null;
    }

    /** Gifts, of one game when gameId is given; a signed-in caller's claimed gifts carry the code. */
    private JsonObject giftList(String gameId, int size, int page, String account) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject g : list(table("gifts"))) {
            if (gameId.isEmpty() || s(g, "gameid").equals(gameId)) {
                JsonObject row = g.deepCopy();
                JsonObject c = account.isEmpty() ? null : claim(account, s(g, "giftid"));
                if (c != null) {
                    row.addProperty("code", s(c, "code"));
                }
                all.add(row);
            }
        }
        return page(all, page, size);
    }

    private JsonObject claimedRow(JsonObject c) {
        JsonObject row = new JsonObject();
        JsonObject g = gift(s(c, "giftid"));
        row.addProperty("giftid", s(c, "giftid"));
        row.addProperty("giftname", g == null ? "" : s(g, "giftname"));
        row.addProperty("gamename", g == null ? "" : s(g, "gamename"));
        row.addProperty("iconpath", g == null ? "" : s(g, "iconpath"));
        row.addProperty("content", g == null ? "" : s(g, "content"));
        row.addProperty("code", s(c, "code"));
        row.addProperty("gettime", s(c, "gettime"));
        return row;
    }

    private JsonObject getGift(String account, String giftId) {
        requireAccount(account);
        JsonObject g = gift(giftId);
        if (g == null) {
            throw new Fail("礼包不存在");
        }
        JsonObject c = claim(account, giftId);
        if (c == null) {
            if (n(g, "remain") <= 0) {
                throw new Fail("礼包已领完");
            }
            g.addProperty("remain", n(g, "remain") - 1);
            c = new JsonObject();
            c.addProperty("account", account);
            c.addProperty("giftid", giftId);
            c.addProperty("code", String.format("DTX-%s-%04d", giftId, 100 + nextCode++));
            c.addProperty("gettime", today());
            table("giftClaims").add(c);
        }
        return claimedRow(c);
    }

    /** The caller's claimed gifts, newest first. */
    private JsonObject giftRec(String account, int size, int page) {
        requireAccount(account);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : list(table("giftClaims"))) {
            if (s(c, "account").equals(account)) {
                all.add(0, claimedRow(c));
            }
        }
        return page(all, page, size);
    }

    // ---------------------------------------------------------------- Shuoyou articles

    /** Articles (of one label when labelId is given), newest first, with all labels. */
    private JsonObject contentSubject(String labelId, int size, int page) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject a : list(table("articles"))) {
            if (labelId.isEmpty() || "0".equals(labelId) || s(a, "labelId").equals(labelId)) {
                all.add(a);
            }
        }
        sortBy(all, "createtime", false);
        JsonObject data = page(all, page, size);
        data.add("labels", table("labels").deepCopy());
        return data;
    }

    // ---------------------------------------------------------------- collections

    /** The caller's collected games (datatype "1") and articles (datatype "2"), newest first. */
    private JsonObject collectList(String account) {
        requireAccount(account);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : list(table("gameCollections"))) {
            if (!s(c, "account").equals(account)) {
                continue;
            }
            JsonObject item = n(c, "type") == 1 ? game(s(c, "id")) : article(s(c, "id"));
            if (item != null) {
                JsonObject row = item.deepCopy();
                row.addProperty("datatype", n(c, "type") == 1 ? "1" : "2");
                all.add(0, row);
            }
        }
        return page(all, 1, Math.max(1, all.size()));
    }

    /** json: [{"id":..,"status":1 collect / 0 uncollect,"type":1 game / 2 article}]. */
    private JsonObject collect(String account, String json) {
        requireAccount(account);
        JsonArray changes;
        try {
            changes = JsonParser.parseString(json).getAsJsonArray();
        } catch (Exception e) {
            throw new Fail("参数错误");
        }
        for (JsonElement e : changes) {
            JsonObject change = e.getAsJsonObject();
            String id = s(change, "id");
            int type = n(change, "type");
            JsonArray table = table("gameCollections");
            for (int i = table.size() - 1; i >= 0; i--) {
                JsonObject c = table.get(i).getAsJsonObject();
                if (s(c, "account").equals(account) && s(c, "id").equals(id) && n(c, "type") == type) {
                    table.remove(i);
                }
            }
            if (n(change, "status") == 1) {
                if ((type == 1 ? game(id) : article(id)) == null) {
                    throw new Fail("内容不存在");
                }
                JsonObject c = new JsonObject();
                c.addProperty("account", account);
                c.addProperty("id", id);
                c.addProperty("type", type);
                table.add(c);
            }
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- search

    private JsonObject searchKey(int size) {
        JsonObject data = new JsonObject();
        JsonArray keys = new JsonArray();
        for (JsonObject k : list(table("hotKeys"))) {
            if (keys.size() < size) {
                keys.add(k.deepCopy());
            }
        }
        data.add("hotSearchKey", keys);
        return data;
    }

    /** Game names containing the keyword. */
    private JsonObject association(String keyword) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject g : list(table("games"))) {
            if (!keyword.isEmpty() && s(g, "gamename").contains(keyword)) {
                JsonObject row = new JsonObject();
                row.addProperty("gameid", s(g, "gameid"));
                row.addProperty("gamename", s(g, "gamename"));
                all.add(row);
            }
        }
        return page(all, 1, Math.max(1, all.size()));
    }

    private List<JsonObject> topics(String key) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : list(table(community, "topics"))) {
            if (s(t, "title").contains(key)) {
                JsonObject row = new JsonObject();
                row.addProperty("topicId", s(t, "topicId"));
                row.addProperty("title", s(t, "title"));
                row.addProperty("topicName", s(t, "title"));
                row.addProperty("photo", s(t, "photo"));
                rows.add(row);
            }
        }
        return rows;
    }

    private List<JsonObject> forums(String key) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : list(table(community, "regions"))) {
            if (s(r, "regionName").contains(key)) {
                JsonObject row = new JsonObject();
                row.addProperty("regionId", s(r, "regionId"));
                row.addProperty("regionName", s(r, "regionName"));
                row.addProperty("photo", s(r, "regionIcon"));
                row.addProperty("postNum", "0");
                row.addProperty("isFollow", 0);
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonObject communityRow(String table, String idKey, String id) {
        for (JsonObject o : list(table(community, table))) {
            if (s(o, idKey).equals(id)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject personalUser(String userId) {
        for (JsonObject u : list(table(personal, "users"))) {
            if (s(u, "userId").equals(userId)) {
                return u;
            }
        }
        return null;
    }

    /** Posts whose title or text has the keyword, shaped as the community lists show them. */
    private List<JsonObject> posts(String key) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject post : list(table(community, "posts"))) {
            if (!s(post, "title").contains(key) && !s(post, "content").contains(key)) {
                continue;
            }
            JsonObject region = communityRow("regions", "regionId", s(post, "regionId"));
            JsonObject topic = communityRow("topics", "topicId", s(post, "topicsId"));
            JsonObject author = personalUser(s(post, "userId"));
            JsonObject row = new JsonObject();
            row.addProperty("postId", s(post, "postId"));
            row.addProperty("postName", s(post, "title"));
            row.addProperty("desc", s(post, "content"));
            row.addProperty("postType", n(post, "postType"));
            row.addProperty("regionId", s(post, "regionId"));
            row.addProperty("regionName", region == null ? "" : s(region, "regionName"));
            row.addProperty("topicsId", s(post, "topicsId"));
            row.addProperty("topicsName", topic == null ? "" : s(topic, "title"));
            row.addProperty("isTopic", region == null && topic != null);
            row.addProperty("video", s(post, "video"));
            row.addProperty("videoImg", s(post, "videoImg"));
            JsonObject size = new JsonObject();
            size.addProperty("width", 1280);
            size.addProperty("height", 720);
            row.add("videoImgSize", size);
            row.add("img", post.has("img") ? post.get("img").deepCopy() : new JsonArray());
            JsonObject user = new JsonObject();
            user.addProperty("id", s(post, "userId"));
            user.addProperty("nickname", author == null ? "" : s(author, "nickName"));
            user.addProperty("portrait", author == null ? "" : s(author, "portrait"));
            user.addProperty("isCreator", "0");
            user.addProperty("trophyImg", author == null ? "" : s(author, "trophyImg"));
            row.add("user", user);
            row.add("signImg", new JsonArray());
            row.addProperty("hotTotal", String.valueOf(n(post, "hot")));
            row.addProperty("commentNum", "0");
            row.addProperty("lastModifyTime", s(post, "time"));
            row.addProperty("isSelf", "0");
            row.addProperty("collectionsStatus", 0);
            rows.add(row);
        }
        return rows;
    }

    private List<JsonObject> users(String key) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : list(table(personal, "users"))) {
            if (s(u, "nickName").contains(key)) {
                JsonObject row = new JsonObject();
                row.addProperty("userId", s(u, "userId"));
                row.addProperty("nickName", s(u, "nickName"));
                row.addProperty("portrait", s(u, "portrait"));
                row.addProperty("trophyImg", s(u, "trophyImg"));
                row.addProperty("isCreator", "0");
                row.addProperty("isFollow", 0);
                row.addProperty("fansTotal", "0");
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * kind 1 topics, 2 regions, 3 posts, 4 users, each paged; kind 0 is the "all" page: one group
     * per kind that has results, each with its first size rows wrapped for the mixed list.
     */
    private JsonObject gameSearch(int kind, int size, int page, String key) {
        if (key.trim().isEmpty()) {
            throw new Fail("请输入搜索内容");
        }
        switch (kind) {
            case 1:
                return page(topics(key), page, size);
            case 2:
                return page(forums(key), page, size);
            case 3:
                return page(posts(key), page, size);
            case 4:
                return page(users(key), page, size);
            default:
                break;
        }
        JsonArray groups = new JsonArray();
        addGroup(groups, 1, "话题", topics(key), "communityTopicListBean", size);
        addGroup(groups, 2, "专区", forums(key), "communityForumEntity", size);
        addGroup(groups, 3, "帖子", posts(key), "communityPostListEntity", size);
        addGroup(groups, 4, "用户", users(key), "communityUserEntity", size);
        JsonObject data = new JsonObject();
        data.add("rows", groups);
        data.addProperty("total", groups.size());
        return data;
    }

    private static void addGroup(JsonArray groups, int type, String title, List<JsonObject> found, String field, int size) {
        if (found.isEmpty()) {
            return;
        }
        JsonObject group = new JsonObject();
        group.addProperty("type", type);
        group.addProperty("title", title);
        JsonArray row = new JsonArray();
        for (int i = 0; i < found.size() && i < size; i++) {
            JsonObject wrapped = new JsonObject();
            wrapped.add(field, found.get(i));
            row.add(wrapped);
        }
        group.add("row", row);
        groups.add(group);
    }
}
