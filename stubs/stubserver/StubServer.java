// Part of the backend stand-in (the app's server can't be had here; see StubServer).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the real server can't be had here): a small HTTP server on
 * 127.0.0.1 with in-memory state, one handler per endpoint of app.api.ClubApi that a job calls.
 * Every answer is {"code":1,"msg":"","data":...} computed from the request and the state, or
 * code 0 with a message when the request is wrong. start() points the app at it through the
 * system property api.base.url.
 */
public class StubServer {

    /** A wrong request: answered with code 0 and this message. */
    public static class ApiError extends Exception {
        public ApiError(String message) {
            super(message);
        }
    }

    public interface Handler {
        Object handle(Request request) throws ApiError;
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final HttpExchange exchange;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String p = exchange.getRequestURI().getPath();
            this.path = p.startsWith("/") ? p.substring(1) : p;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    try {
                        query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }

        public String get(String key) {
            return query.get(key);
        }

        /** A parameter the endpoint needs: its absence is a wrong request. */
        public String need(String key) throws ApiError {
            String value = query.get(key);
            if (value == null || value.isEmpty()) {
                throw new ApiError("缺少参数 " + key);
            }
            return value;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    private static StubServer running;
    private static int port;

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    public final State state = new State();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        Endpoints.register(this);
        // a package file that is not there is answered "not found", as a server missing it would
        java.nio.file.Path apk = System.getProperty("latest.apk") == null ? null : java.nio.file.Paths.get(System.getProperty("latest.apk"));
        if (apk != null && java.nio.file.Files.exists(apk)) {
            state.files.put("update.apk", java.nio.file.Files.readAllBytes(apk));
        } else if (apk != null) {
            log("no package " + apk + ": /files/update.apk answers not found");
        }
        server.start();
    }

    /** Starts the server once per process and points the app's Retrofit at it. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            port = running.server.getAddress().getPort();
            String url = "http://127.0.0.1:" + port + "/";
            System.setProperty("api.base.url", url);
            log("listening on " + url);
        }
        return running;
    }

    /** Stops answering (the network is down) until start() binds the same port again. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /**
     * The backend operator's hand (or a completed payment): sets fields of the account with this
     * mobile directly, and sends the IM message the app handles for the change (see
     * AccountEndpoints.operate; userinfo_update for other fields; "reason" is a rejection's text,
     * "link" a notice's link, "video" a game's video file).
     * Only the start command's server step and tests call it; the HTTP API gives none of it.
     */
    public static void operator(String mobile, Map<String, String> fields) {
        StubServer server = start();
        synchronized (server.state) {
            if (mobile.equals("config")) {
                server.configure(fields);
                return;
            }
            JsonObject user = server.state.userByMobile(mobile);
            if (user == null) {
                log("operator: no account " + mobile);
                return;
            }
            log("operator: " + mobile + " " + fields);
            boolean profile = false;
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (field.getKey().equals("game")) {
                    try {
                        CommunityEndpoints.gameVideo(server, user, field.getValue(), fields.get("video"));
                    } catch (IOException e) {
                        log("operator: no game video " + fields.get("video") + ": " + e);
                    }
                } else if (!field.getKey().matches("reason|link|video") && !AccountEndpoints.operate(user, field.getKey(), field.getValue(), fields)) {
                    State.put(user, field.getKey(), field.getValue());
                    profile = true;
                }
            }
            if (profile) {
                Im.command(Im.ADMIN, user, "userinfo_update", new JsonObject());
            }
        }
    }

    /**
     * The operator's change of the version switches (`server config KEY=VALUE ...`): a switch, or
     * a field of a switch that holds JSON (systemNotificationBarContent's
     * isDynamicSystemNotificationOpen, ...); a value naming a file here is uploaded and given as
     * its URL (a title image). Every account is then sent a notice (the field notice, else
     * 系统设置已更新) marked update_sys_config, on which the app reloads the version data.
     */
    private void configure(Map<String, String> fields) {
        JsonObject version = state.version == null ? Seed.version() : state.version;
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String value = field.getValue();
            java.io.File file = new java.io.File(value);
            if (file.isFile()) {
                try {
                    value = keep("config", file.getName(), java.nio.file.Files.readAllBytes(file.toPath()));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (version.has(field.getKey())) {
                State.put(version, field.getKey(), value);
            }
            for (Map.Entry<String, JsonElement> s : version.entrySet()) {
                String text = s.getValue().isJsonPrimitive() ? s.getValue().getAsString() : "";
                if (text.startsWith("{") && JsonParser.parseString(text).getAsJsonObject().has(field.getKey())) {
                    JsonObject inner = JsonParser.parseString(text).getAsJsonObject();
                    State.put(inner, field.getKey(), value);
                    version.addProperty(s.getKey(), inner.toString());
                }
            }
        }
        state.version = version;
        log("operator: version " + fields);
        JsonObject changed = new JsonObject();
        changed.addProperty("update_sys_config", 1);
        for (JsonObject user : state.users.values()) {
            if (!user.get("mobile").getAsString().isEmpty()) {
                Im.notice(user.get("userId").getAsString(), "text", fields.containsKey("notice") ? fields.get("notice") : "系统设置已更新",
                        new JsonObject(), changed.deepCopy());
            }
        }
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** Keeps a file under dir (its name led by the time in ms, which the app reads) and gives its URL. */
    String keep(String dir, String fileName, byte[] bytes) {
        String name = (dir.isEmpty() ? "" : dir + "/") + System.currentTimeMillis() + "_" + fileName;
        state.files.put(name, bytes);
        return baseUrl() + "files/" + name;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        if (request.method.equals("GET") && request.path.startsWith("files/")) {
            byte[] file;
            synchronized (state) {
                file = state.files.get(request.path.substring("files/".length()));
            }
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (file != null) {
                    out.write(file);
                }
            }
            return;
        }
        JsonObject answer = new JsonObject();
        Handler handler = routes.get(request.method + " " + request.path);
        int status = 200;
        if (handler == null) {
            status = 404;
            answer.addProperty("code", 0);
            answer.addProperty("msg", "not found");
        } else {
            try {
                Object data;
                synchronized (state) {
                    data = handler.handle(request);
                }
                answer.addProperty("code", 1);
                answer.addProperty("msg", "");
                answer.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
            } catch (ApiError e) {
                answer.addProperty("code", 0);
                answer.addProperty("msg", e.getMessage());
            }
        }
        String body = gson.toJson(answer);
        log(request.method + " /" + request.path + (request.query.isEmpty() ? "" : " " + request.query) + " -> "
                + (body.length() > 300 ? body.substring(0, 300) + "…" : body));
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
    }
}
