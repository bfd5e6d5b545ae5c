/*
 * Stand-in for the app's PHP middleware server. The real server can't be had, so this small HTTP
 * server replaces it: it loads its entities (accounts, channels, radio, VOD, news, the update) from
 * stubs/middleware.json (system property middleware.data overrides the path) and computes every
 * answer from that data and the request, in the JSON shapes the app's code parses.
 *
 * Requests are matched by the last path segment, whatever the prefix. An account is found by
 * username + password (MD5 hex of the stored plaintext) or by mac_address. Content (channels, EPG,
 * favourites, radio, VOD) goes to active accounts (status "200") only; others get empty lists.
 * connect_device.php records the caller's address on the account; android_messages.php asked
 * without credentials serves the account most recently connected from the caller's address.
 * State (client address, favourites, messages) lives in memory: each start() reads the file anew.
 * Only the JDK and Gson are used.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MiddlewareStub {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long SLOT_MS = 30 * 60 * 1000L, HOUR_MS = 60 * 60 * 1000L;
    /** Account fields copied into connect_device.php's answer (client_ip is added from the request). */
    private static final String[] ACCOUNT_FIELDS = {"user_name", "customer_id", "status", "user_email",
            "user_mobile", "user_start_date", "user_end_date", "message", "company_icon", "lat", "long",
            "stb_version", "need_update", "customer_message", "stb_bg_image", "tvod_image", "livetv_image",
            "svod_image"};

    private final HttpServer server;
    private final ExecutorService pool;
    private final Path dataFile;
    private final JsonObject data;
    private long connectCount;

    private MiddlewareStub(HttpServer server, ExecutorService pool, Path dataFile, JsonObject data) {
        this.server = server;
        this.pool = pool;
        this.dataFile = dataFile;
        this.data = data;
    }

    public static MiddlewareStub start(int port) throws IOException {
        Path file = Paths.get(System.getProperty("middleware.data", "stubs/middleware.json")).toAbsolutePath();
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "middleware-stub");
            t.setDaemon(true);
            return t;
        });
        final MiddlewareStub stub = new MiddlewareStub(server, pool, file, data);
        server.createContext("/", stub::handle);
        server.setExecutor(pool);
        server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("middleware.port", 8099);
        final MiddlewareStub stub = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("MiddlewareStub listening on http://localhost:" + stub.server.getAddress().getPort()
                + "/ (data " + stub.dataFile + ")");
        new CountDownLatch(1).await();
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int slash = path.lastIndexOf('/');
            String name = path.substring(slash + 1), prefix = path.substring(0, slash + 1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + server.getAddress().getPort());
            if (name.equals("update.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apkFile()));
                return;
            }
            JsonElement body;
            synchronized (this) {
                switch (name) {
                    case "connect_device.php": body = connectDevice(ex, q, base); break;
                    case "categories_channels.php": body = channels(account(ex, q, false), base); break;
                    case "epg_flat.php": body = epg(account(ex, q, false)); break;
                    case "live_favorites.php": body = favorites(account(ex, q, false), q); break;
                    case "android_messages.php": body = messages(account(ex, q, true), q); break;
                    case "android_news.php": body = news(); break;
                    case "radio_categories.php": body = categories(account(ex, q, false), "radio_categories", "radio_category", "icon_url", base); break;
                    case "radios.php": body = radios(account(ex, q, false), q, base); break;
                    case "vod_categories.php": body = categories(account(ex, q, false), "vod_categories", "vod_category", "poster_url", base); break;
                    case "vod_movies_list.php": body = movies(account(ex, q, false), q, base); break;
                    case "application_update.php": body = update(base + prefix); break;
                    default: body = null;
                }
            }
            if (body == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (NoSuchFileException e) {
            send(ex, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---- endpoints ----

    private JsonElement connectDevice(HttpExchange ex, Map<String, String> q, String base) {
        JsonObject account = account(ex, q, false);
        JsonObject response = new JsonObject();
        if (account == null) {
            response.addProperty("status", "401");
            response.addProperty("message", "Unknown username, password or MAC address");
            return wrap("response", response);
        }
        String ip = ex.getRemoteAddress().getAddress().getHostAddress();
        account.addProperty("client_ip", ip);
        account.addProperty("connect_seq", ++connectCount);
        JsonObject out = new JsonObject();
        for (String field : ACCOUNT_FIELDS) {
            out.add(field, absolute(base, account.get(field)));
        }
        out.addProperty("client_ip", ip);
        response.add("account", out);
        return wrap("response", response);
    }

    private JsonElement channels(JsonObject account, String base) {
        JsonArray channels = new JsonArray(), categories = new JsonArray();
        if (active(account)) {
            for (JsonObject c : list("tv_categories")) {
                JsonObject o = new JsonObject();
                o.add("id", c.get("id"));
                o.add("caption", c.get("caption"));
                o.add("icon_url", absolute(base, c.get("icon")));
                categories.add(o);
            }
            for (JsonObject c : list("channels")) {
                JsonObject o = new JsonObject();
                o.add("id", c.get("id"));
                o.add("caption", c.get("caption"));
                o.add("icon_url", absolute(base, c.get("icon")));
                o.add("number", c.get("number"));
                o.add("channel_status", c.get("status"));
                o.add("streaming_url", absolute(base, c.get("stream")));
                o.add("num_past_epg_days", c.get("past_epg_days"));
                o.add("num_future_epg_days", c.get("future_epg_days"));
                o.addProperty("streaming_iptv_url", "");
                o.add("channel_encryption", c.get("encryption"));
                JsonObject category = new JsonObject();
                category.add("tv_category_id", c.get("category_id"));
                JsonArray channelCategories = new JsonArray();
                channelCategories.add(category);
                o.add("tv_categories", channelCategories);
                channels.add(o);
            }
        }
        JsonObject response = new JsonObject();
        response.add("tv_channel", channels);
        response.add("tv_categories", wrap("tv_category", categories));
        return wrap("response", response);
    }

    /**
     * Consecutive 30-minute programmes per channel from two hours before the current hour to six after;
     * without desc_str on a channel whose data says "descriptions": false.
     */
    private JsonElement epg(JsonObject account) {
        JsonArray out = new JsonArray();
        if (!active(account)) return out;
        long now = System.currentTimeMillis();
        long hour = now - now % HOUR_MS;
        for (JsonObject c : list("channels")) {
            JsonArray shows = c.getAsJsonArray("shows");
            String id = c.get("id").getAsString(), caption = c.get("caption").getAsString();
            for (long start = hour - 2 * HOUR_MS; start < hour + 6 * HOUR_MS; start += SLOT_MS) {
                String title = shows.get((int) ((start / SLOT_MS) % shows.size())).getAsString();
                JsonObject p = new JsonObject();
                p.addProperty("channel_id", id);
                p.addProperty("channel_name_long", caption);
                p.addProperty("programme_id", id + (start / 1000));
                p.addProperty("title", title);
                p.addProperty("desc_str", title + " on " + caption + ".");
                if (c.has("descriptions") && !c.get("descriptions").getAsBoolean()) p.remove("desc_str");
                p.addProperty("start_str", String.valueOf(start));
                p.addProperty("stop_str", String.valueOf(start + SLOT_MS));
                out.add(p);
            }
        }
        return out;
    }

    private JsonElement favorites(JsonObject account, Map<String, String> q) {
        JsonArray out = new JsonArray();
        if (active(account)) {
            JsonArray favs = account.getAsJsonArray("favorites");
            String action = q.get("action"), channelId = q.get("channel_id");
            if (channelId != null && ("add".equals(action) || "delete".equals(action))) {
                removeWhere(favs, channelId);
                if ("add".equals(action) && findById(data.getAsJsonArray("channels"), channelId) != null) {
                    favs.add(Long.parseLong(channelId));
                }
            }
            for (JsonElement id : favs) {
                JsonObject o = new JsonObject();
                o.add("channel_id", id);
                out.add(o);
            }
        }
        return wrap("response", wrap("favorites", out));
    }

    private JsonElement messages(JsonObject account, Map<String, String> q) {
        String action = q.get("action"), id = q.get("message");
        if (action != null && !action.isEmpty()) {
            String result = "ERROR";
            if (account != null && id != null) {
                JsonArray messages = account.getAsJsonArray("messages");
                JsonObject m = findById(messages, id);
                if (m == null) {
                    result = "NOT_FOUND";
                } else if (action.equals("read")) {
                    m.addProperty("status", 0);
                    result = "OK";
                } else if (action.equals("delete")) {
                    removeWhere(messages, id);
                    result = "OK";
                }
            }
            JsonObject response = new JsonObject();
            response.addProperty("result", result);
            response.addProperty("action", action);
            response.addProperty("message", id == null ? "" : id);
            return wrap("response", response);
        }
        JsonArray out = new JsonArray();
        if (account != null) {
            for (JsonElement e : account.getAsJsonArray("messages")) {
                out.add(item(e.getAsJsonObject(), "message_"));
            }
        }
        return wrap("response", wrap("messages", wrap("message", out)));
    }

    private JsonElement news() {
        JsonArray out = new JsonArray();
        for (JsonObject n : list("news")) {
            out.add(item(n, "news_"));
        }
        return wrap("response", wrap("allNews", wrap("news", out)));
    }

    private JsonElement categories(JsonObject account, String outer, String inner, String imageField, String base) {
        JsonArray out = new JsonArray();
        if (active(account)) {
            for (JsonObject c : list(outer)) {
                JsonObject o = new JsonObject();
                o.add("id", c.get("id"));
                o.add("caption", c.get("caption"));
                o.add(imageField, absolute(base, c.has("icon") ? c.get("icon") : c.get("poster")));
                out.add(o);
            }
        }
        return wrap("response", wrap(outer, wrap(inner, out)));
    }

    private JsonElement radios(JsonObject account, Map<String, String> q, String base) {
        JsonArray out = new JsonArray();
        if (active(account)) {
            for (JsonObject r : list("radios")) {
                if (!r.get("category_id").getAsString().equals(q.get("category_id"))) continue;
                JsonObject o = new JsonObject();
                o.add("id", r.get("id"));
                o.add("url", absolute(base, r.get("stream")));
                o.add("caption", r.get("caption"));
                o.add("description", r.get("description"));
                o.add("long_name", r.get("long_name"));
                o.add("icon_url", absolute(base, r.get("icon")));
                out.add(o);
            }
        }
        return wrap("response", wrap("radios", wrap("radio", out)));
    }

    private JsonElement movies(JsonObject account, Map<String, String> q, String base) {
        JsonArray out = new JsonArray();
        JsonObject category = findById(data.getAsJsonArray("vod_categories"), q.get("category_id"));
        if (active(account) && category != null) {
            for (JsonObject m : list("movies")) {
                if (!m.get("category_id").getAsString().equals(q.get("category_id"))) continue;
                JsonObject o = new JsonObject();
                o.add("id", m.get("id"));
                o.add("is_series", m.get("is_series"));
                o.add("caption", m.get("caption"));
                o.add("poster_url", absolute(base, m.get("poster")));
                o.add("category", category.get("caption"));
                o.add("price", m.get("price"));
                o.add("genre", m.get("genre"));
                o.add("description", m.get("description"));
                out.add(o);
            }
        }
        return wrap("response", wrap("movies", out));
    }

    private JsonElement update(String baseWithPrefix) throws Exception {
        JsonObject u = data.getAsJsonObject("update");
        byte[] apk = Files.readAllBytes(apkFile());
        JsonObject o = new JsonObject();
        o.addProperty("update_file", baseWithPrefix + "update/update.apk");
        o.addProperty("update_md5", md5(apk));
        o.add("update_version_major", u.get("major"));
        o.add("update_version_minor", u.get("minor"));
        o.add("update_version_build", u.get("build"));
        return wrap("application", o);
    }

    // ---- helpers ----

    /**
     * The account named by username + MD5 password, or by mac_address; with byAddress and neither
     * given, the account most recently connected from the caller's address.
     */
    private JsonObject account(HttpExchange ex, Map<String, String> q, boolean byAddress) {
        String user = q.get("username"), pass = q.get("password"), mac = q.get("mac_address");
        boolean byUser = user != null && !user.isEmpty(), byMac = mac != null && !mac.isEmpty();
        String caller = ex.getRemoteAddress().getAddress().getHostAddress();
        JsonObject latest = null;
        for (JsonObject a : list("accounts")) {
            if (byUser) {
                if (user.equals(a.get("username").getAsString())
                        && md5(a.get("password").getAsString().getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(pass)) {
                    return a;
                }
            } else if (byMac) {
                if (mac.equalsIgnoreCase(a.get("mac_address").getAsString())) return a;
            } else if (byAddress && a.has("client_ip") && caller.equals(a.get("client_ip").getAsString())
                    && (latest == null || a.get("connect_seq").getAsLong() > latest.get("connect_seq").getAsLong())) {
                latest = a;
            }
        }
        return latest;
    }

    private static boolean active(JsonObject account) {
        return account != null && "200".equals(account.get("status").getAsString());
    }

    private Iterable<JsonObject> list(String name) {
        final JsonArray array = data.getAsJsonArray(name);
        return () -> new Iterator<JsonObject>() {
            private final Iterator<JsonElement> it = array.iterator();
            public boolean hasNext() { return it.hasNext(); }
            public JsonObject next() { return it.next().getAsJsonObject(); }
        };
    }

    /** A message or news entity as the app reads it: id plus prefixed subject, content, flag, status, date. */
    private static JsonObject item(JsonObject e, String prefix) {
        JsonObject o = new JsonObject();
        o.add("id", e.get("id"));
        o.add(prefix + "subject", e.get("subject"));
        o.add(prefix + "content", e.get("content"));
        o.addProperty(prefix + "flag", e.get("flag").getAsInt());
        o.addProperty(prefix + "status", e.get("status").getAsInt());
        o.add(prefix + "date", e.get("date"));
        return o;
    }

    /** The object in array whose "id" reads as id (array of objects), or null. */
    private static JsonObject findById(JsonArray array, String id) {
        if (id == null) return null;
        for (JsonElement e : array) {
            if (e.isJsonObject() && e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Removes every element that is id, or an object whose "id" is id. */
    private static void removeWhere(JsonArray array, String id) {
        for (int i = array.size() - 1; i >= 0; i--) {
            JsonElement e = array.get(i);
            JsonElement key = e.isJsonObject() ? e.getAsJsonObject().get("id") : e;
            if (key.getAsString().equals(id)) array.remove(i);
        }
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    /** A string starting with "/" becomes a URL on this server; anything else is kept. */
    private static JsonElement absolute(String base, JsonElement value) {
        if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                && value.getAsString().startsWith("/")) {
            return GSON.toJsonTree(base + value.getAsString());
        }
        return value;
    }

    private Path apkFile() {
        return dataFile.getParent().resolve(data.getAsJsonObject("update").get("apk").getAsString());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(decode(key), decode(value));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
