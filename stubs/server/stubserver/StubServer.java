package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (pub.php), for tests and the launcher: a JDK HTTP server on
 * 127.0.0.1 at a free port. The app calls
 * {@code <baseUrl>pub.php?action=<name>&<named params>&p=<v1>&p=<v2>...} (GET, or POST with the
 * same fields form-encoded); the answer is JSON {"code":"1","msg":"...","data":...}.
 *
 * The state lives in memory in one shared store, seeded from seed.json beside this class. Each
 * area's actions are one class with {@code boolean handles(String action)} and either
 * {@code String handle(String action, List<String> p, Map<String, String> query)} (the whole
 * answer) or {@code Object handle(String action, List<String> p)} (the data; a RuntimeException
 * refuses with its message). A class with a (JsonObject) constructor gets the shared store.
 * Adding an area is one line in {@link #registerAreas()}.
 */
public class StubServer {

    private final JsonObject store;
    private final List<Object> areas = new ArrayList<>();
    private final AccountActions accounts;
    private volatile HttpServer server;

    public StubServer() {
        store = load("seed.json");
        accounts = new AccountActions(store);
        areas.add(accounts);
        registerAreas();
    }

    /** One line per area; the first area that handles an action answers it. */
    private void registerAreas() {
        add(PersonalActions.class);
        add(CommunityActions.class);
        add(GameActions.class);
        add(DeviceActions.class);
        add(MainScreenActions.class);
        add(KeymapActions.class);
        area(KeymapActions.class).community = area(CommunityActions.class);
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::serve);
        server.start();
    }

    /** Not synchronized with dispatch, so a request still being answered can't hold it up. */
    public void stop() {
        HttpServer running = server;
        server = null;
        if (running != null) {
            running.stop(0);
        }
    }

    /** The app's UrlConfig.baseUrl: http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The shared in-memory store (tables such as users, devices, config). */
    public JsonObject store() {
        return store;
    }

    public AccountActions accounts() {
        return accounts;
    }

    /** The last verification code the stand-in sent to an account, phone or mail address. */
    public String getVerifyCode(String target) {
        return accounts.getVerifyCode(target);
    }

    /** The area object of the given class, e.g. area(PersonalActions.class). */
    public <T> T area(Class<T> type) {
        for (Object area : areas) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        return null;
    }

    private void add(Class<?> type) {
        try {
            Object area;
            try {
                Constructor<?> shared = type.getConstructor(JsonObject.class);
                area = shared.newInstance(store);
            } catch (NoSuchMethodException e) {
                area = type.getConstructor().newInstance();
            }
            areas.add(area);
        } catch (Exception e) {
            throw new IllegalStateException("cannot start " + type.getSimpleName(), e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/files/")) {
            serveFile(exchange);
            return;
        }
        String answer;
        try {
            List<String[]> fields = new ArrayList<>();
            parse(exchange.getRequestURI().getRawQuery(), fields);
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), fields);
            }
            String action = "";
            List<String> p = new ArrayList<>();
            Map<String, String> query = new LinkedHashMap<>();
            for (String[] field : fields) {
                if (field[0].equals("p")) {
                    p.add(field[1]);
                } else if (field[0].equals("action")) {
                    action = field[1];
                } else {
                    query.put(field[0], field[1]);
                }
            }
            query.put("_host", exchange.getRequestHeaders().getFirst("Host"));
            // "{host}" in the seeds' picture addresses becomes the host:port the app called.
            answer = dispatch(action, p, query).replace("{host}", String.valueOf(query.get("_host")));
        } catch (RuntimeException e) {
            answer = error("0", "服务器错误: " + e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Uploaded files (avatars) kept in FILES_DIR and the seeds' files beside this class (pictures, the
     * games' placeholder package game.apk), served under /files/.
     */
    public static final File FILES_DIR = new File(System.getProperty("java.io.tmpdir"), "stubserver-files");

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(FILES_DIR, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            file = new File("stubs/server/stubserver", file.getName());
        }
        byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".apk")
                ? "application/vnd.android.package-archive" : "image/png");
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The whole answer for one action; an unknown action gets the app's error shape. */
    public synchronized String dispatch(String action, List<String> p, Map<String, String> query) {
        for (Object area : areas) {
            try {
                Method handles = area.getClass().getMethod("handles", String.class);
                if (!(Boolean) handles.invoke(area, action)) {
                    continue;
                }
                try {
                    Method whole = area.getClass().getMethod("handle", String.class, List.class, Map.class);
                    return String.valueOf(whole.invoke(area, action, p, query));
                } catch (NoSuchMethodException e) {
                    Method data = area.getClass().getMethod("handle", String.class, List.class);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("code", "1");
                    answer.addProperty("msg", "操作成功");
                    Object result = data.invoke(area, action, p);
                    answer.add("data", result instanceof JsonElement ? (JsonElement) result
                            : new com.google.gson.Gson().toJsonTree(result));
                    return answer.toString();
                }
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable cause = e.getCause();
                return error("0", cause.getMessage() == null ? String.valueOf(cause) : cause.getMessage());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return error("0", "未知接口: " + action);
    }

    static String error(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer.toString();
    }

    private static void parse(String encoded, List<String[]> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.add(new String[]{URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8")});
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static JsonObject load(String name) {
        try {
            InputStream in = StubServer.class.getResourceAsStream(name);
            if (in != null) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            File file = new File("stubs/server/stubserver/" + name);
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(name + " not readable", e);
        }
    }
}
