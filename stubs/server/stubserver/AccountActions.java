package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Backend stand-in for accounts: verification codes, register, login, verify status, device
 * activation and the app config, on the shared store's users table (rows as in personal.json:
 * userId, account, password, nickName, ...). Profile, password, privacy, revoke and logout
 * actions are PersonalActions' on the same table.
 *
 * Codes are random, kept per target (account, phone or mail address), printed to stdout and
 * readable through getVerifyCode.
 */
public class AccountActions {

    public static final Set<String> ACTIONS = new HashSet<>(Arrays.asList(
            "requestVerifyCode", "register", "login", "queryVerifyStatus", "getVerifyStatus", "activate", "config"));

    private final JsonObject store;
    private final Map<String, String> codes = new HashMap<>();
    /** The last code the stand-in sent (the launcher's $code). */
    public static volatile String lastCode;
    private final SecureRandom random = new SecureRandom();

    public AccountActions(JsonObject store) {
        this.store = store;
        for (String table : new String[]{"users", "devices"}) {
            if (!store.has(table)) {
                store.add(table, new JsonArray());
            }
        }
    }

    public boolean handles(String action) {
        return ACTIONS.contains(action);
    }

    /** The last code sent to the target and not used yet, or null. */
    public synchronized String getVerifyCode(String target) {
        return codes.get(target == null ? "" : target.trim().toLowerCase());
    }

    public synchronized String handle(String action, List<String> p, Map<String, String> query) {
        switch (action) {
            case "requestVerifyCode": {
                String target = p(p, 1);
                if (target.isEmpty()) {
                    return fail("请输入手机号或邮箱");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(target.toLowerCase(), code);
                lastCode = code;
                System.out.println("[stub-server] verification code for " + target + ": " + code);
                JsonObject sent = new JsonObject();
                sent.addProperty("target", target);
                return ok("验证码已发送", sent);
            }
            case "register": {
                String account = p(p, 1);
                String password = p(p, 2);
                String code = p(p, 3);
                if (account.isEmpty() || password.isEmpty()) {
                    return fail("账号和密码不能为空");
                }
                if (findUser(account) != null) {
                    return fail("该账号已注册");
                }
                String sent = codes.get(account.toLowerCase());
                if (sent == null || !sent.equals(code)) {
                    return fail("验证码错误");
                }
                codes.remove(account.toLowerCase());
                JsonObject user = new JsonObject();
                user.addProperty("userId", nextUserId());
                user.addProperty("account", account);
                user.addProperty("password", password);
                user.addProperty("nickName", account);
                for (String key : new String[]{"portrait", "signature", "birthday", "realName", "identityCard", "bindPhone"}) {
                    user.addProperty(key, "");
                }
                user.addProperty("sex", "0");
                user.addProperty("phone", account.contains("@") ? "" : account);
                user.addProperty("email", account.contains("@") ? account : "");
                user.addProperty("isVerify", 0);
                user.addProperty("inviteCode", p(p, 5));
                for (String key : new String[]{"followShowStatus", "fansShowStatus", "likeShowStatus"}) {
                    user.addProperty(key, "1");
                }
                store.getAsJsonArray("users").add(user);
                return ok("注册成功", userInfo(user));
            }
            case "login": {
                JsonObject user = findUser(p(p, 0));
                if (p(p, 0).isEmpty() || p(p, 1).isEmpty()) {
                    return fail("账号和密码不能为空");
                }
                if (user == null || !p(p, 1).equals(s(user, "password"))) {
                    return fail("账号或密码错误");
                }
                return ok("登录成功", userInfo(user));
            }
            case "queryVerifyStatus":
            case "getVerifyStatus": {
                String account = p(p, 0).isEmpty() && query != null && query.get("account") != null
                        ? query.get("account") : p(p, 0);
                JsonObject user = findUser(account);
                if (user == null) {
                    return fail("用户不存在");
                }
                JsonObject data = new JsonObject();
                data.addProperty("isVerify", user.has("isVerify") ? user.get("isVerify").getAsInt() : 0);
                for (String key : new String[]{"realName", "identityCard", "bindPhone"}) {
                    data.addProperty(key, s(user, key));
                }
                return ok("操作成功", data);
            }
            case "activate": {
                String deviceId = UUID.randomUUID().toString().replace("-", "");
                JsonObject device = new JsonObject();
                device.addProperty("deviceid", deviceId);
                device.addProperty("model", query == null || query.get("model") == null ? "" : query.get("model"));
                store.getAsJsonArray("devices").add(device);
                JsonObject data = new JsonObject();
                data.addProperty("deviceid", deviceId);
                return ok("激活成功", data);
            }
            case "config":
                return ok("操作成功", store.has("config") ? store.get("config") : new JsonObject());
            default:
                return StubServer.error("0", "未知接口: " + action);
        }
    }

    /** The user row whose account, phone, mail or id is the given name. */
    public JsonObject findUser(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (JsonElement e : store.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            for (String key : new String[]{"account", "phone", "email", "userId"}) {
                if (!s(user, key).isEmpty() && s(user, key).equalsIgnoreCase(name)) {
                    return user;
                }
            }
        }
        return null;
    }

    /** The user as UserInfo.DataBean reads it. */
    private static JsonObject userInfo(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("id", user.get("userId").getAsInt());
        data.addProperty("account", s(user, "account"));
        data.addProperty("nickname", s(user, "nickName"));
        for (String key : new String[]{"portrait", "sex", "realName", "identityCard", "bindPhone", "email"}) {
            data.addProperty(key, s(user, key));
        }
        data.addProperty("isVerify", user.has("isVerify") ? user.get("isVerify").getAsInt() : 0);
        return data;
    }

    private int nextUserId() {
        int max = 1000;
        for (JsonElement e : store.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.has("userId")) {
                max = Math.max(max, user.get("userId").getAsInt());
            }
        }
        return max + 1;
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

    private static String fail(String msg) {
        return StubServer.error("0", msg);
    }

    private static String p(List<String> p, int i) {
        return i < p.size() && p.get(i) != null ? p.get(i).trim() : "";
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
