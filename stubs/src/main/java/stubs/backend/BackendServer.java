// Stand-in for the mod's HTTP backend and CDN (the hosts ending in .example), one server on 127.0.0.1.
package stubs.backend;

import com.google.gson.JsonArray;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/*
 * Start: java -cp <stubs classes>:<gson jar> stubs.backend.BackendServer <port> <data folder>
 * and run the client with -Dcitrus.backend=http://127.0.0.1:<port>. From code:
 * BackendServer.start(port, dataFolder) (port 0 = any free port), then port() and stop().
 *
 * Data folder (every part optional, read at request time; nothing else is served):
 *   capes/<name>.png       listed at GET /capes/ (S3-style XML, <Key>name.png</Key>), served at GET /capes/<name>.png
 *   wallpapers/<name>.png  listed at GET /wallpapers, served at GET /wallpapers/<name>.png
 *   ranks/<rank>.png       rank icons, GET /ranks/<rank>.png
 *   ranks.json             {"<uuid>": "<rank>", ...}; GET /rank/<uuid> answers the rank as plain text, 404 if none
 *   logo.png               GET /client/logo.png
 *   news.json              [{"title": ..., "content": ..., "date": ...}, ...]; GET /news answers
 *                          {"success": true, "news": [...]}
 *
 * Players, friends, profiles, cosmetics, wings and capes are kept in memory. Every path except the
 * CDN ones (/capes/ listing and PNGs, /wallpapers, /ranks/*.png) and /news, which the mod calls
 * without a key, answers 401 unless x-daily-key is the lowercase hex SHA-256 of today's UTC date.
 */
public final class BackendServer {
    /** A player stays online this long after register or the last heartbeat (sent every 30 s). */
    static final long ONLINE_TIMEOUT_MS = 120_000;
    private static final Pattern UUID_SEGMENT = Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
    private static final Pattern PNG_NAME = Pattern.compile("[A-Za-z0-9._-]+\\.(?i:png)");
    private static final List<String> PROFILE_FIELDS = List.of("bio", "discord", "twitter", "youtube", "twitch", "instagram", "github", "website");

    private record Reply(int status, String type, byte[] body) {}

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path data;

    private final Map<String, String> names = new HashMap<>();      // uuid -> name, everyone who registered
    private final Map<String, Long> lastSeen = new HashMap<>();     // uuid -> time of register/heartbeat, online players
    private final Map<String, String> serverIps = new HashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Set<String>> requests = new HashMap<>(); // receiver -> senders
    private final Map<String, JsonObject> profiles = new HashMap<>();
    private final Map<String, JsonObject> cosmetics = new HashMap<>();
    private final Map<String, JsonObject> wings = new HashMap<>();
    private final Map<String, JsonObject> capes = new HashMap<>();

    private BackendServer(int port, Path data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: BackendServer <port> <data folder>");
            System.exit(2);
        }
        BackendServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Backend on http://127.0.0.1:" + server.port() + ", data " + Path.of(args[1]).toAbsolutePath());
    }

    public static BackendServer start(int port, Path data) throws IOException {
        return new BackendServer(port, data);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("x-daily-key"), ex.getRequestBody().readAllBytes());
        } catch (RuntimeException e) {
            reply = error(400, "Bad request: " + e.getMessage());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body());
        }
    }

    private synchronized Reply route(String method, String path, String query, String key, byte[] body) throws IOException {
        List<String> seg = Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toList();
        boolean get = method.equals("GET");

        // CDN and news: the mod sends no key here.
        if (get && seg.equals(List.of("capes"))) return listing("capes");
        if (get && seg.equals(List.of("wallpapers"))) return listing("wallpapers");
        if (get && seg.size() == 2 && List.of("capes", "wallpapers", "ranks").contains(seg.get(0))) return png(seg.get(0), seg.get(1));
        if (get && seg.equals(List.of("news"))) return news();

        if (!dailyKey().equals(key)) return error(401, "Missing or wrong x-daily-key");

        String param = null;
        StringBuilder shape = new StringBuilder(method).append(' ');
        for (String s : seg) {
            boolean isUuid = UUID_SEGMENT.matcher(s).matches();
            if (isUuid) param = UUID.fromString(s).toString();
            shape.append('/').append(isUuid ? "*" : s);
        }
        return switch (shape.toString()) {
            case "POST /client/register" -> register(json(body));
            case "POST /client/heartbeat" -> heartbeat(json(body));
            case "POST /client/unregister" -> {
                lastSeen.remove(id(json(body), "uuid"));
                yield success();
            }
            case "GET /client/online" -> online();
            case "POST /client/online-check" -> onlineCheck(json(body));
            case "GET /client/logo.png" -> file(data.resolve("logo.png"));
            case "GET /health" -> json(200, obj("status", "ok"));
            case "GET /cosmetics/*" -> lookup(cosmetics, param);
            case "POST /cosmetics" -> {
                JsonObject in = json(body);
                yield store(cosmetics, in, in.getAsJsonObject("cosmetics").deepCopy());
            }
            case "POST /cosmetics/batch" -> batch(cosmetics, json(body));
            case "GET /wings/*" -> lookup(wings, param);
            case "POST /wings" -> {
                JsonObject in = json(body);
                JsonObject w = obj("wingType", str(in, "wingType"));
                w.addProperty("wingsVisible", in.get("wingsVisible").getAsBoolean());
                yield store(wings, in, w);
            }
            case "POST /wings/batch" -> batch(wings, json(body));
            case "GET /cape/*" -> lookup(capes, param);
            case "POST /cape" -> {
                JsonObject in = json(body);
                yield store(capes, in, obj("cape", str(in, "cape")));
            }
            case "POST /capes/batch" -> batch(capes, json(body));
            case "POST /friends/server" -> {
                JsonObject in = json(body);
                serverIps.put(id(in, "uuid"), str(in, "serverIp"));
                yield success();
            }
            case "GET /friends/list/*" -> friendList(param);
            case "GET /friends/requests/*" -> requestList(param);
            case "POST /friends/request" -> friendRequest(json(body));
            case "POST /friends/accept" -> friendAccept(json(body));
            case "POST /friends/remove" -> friendRemove(json(body));
            case "GET /profiles/*" -> profiles.containsKey(param)
                    ? profileReply(profiles.get(param)) : json(404, failure("Profile not found"));
            case "POST /profiles/update" -> profileUpdate(json(body));
            case "GET /profiles/search" -> profileSearch(query);
            case "GET /rank/*" -> rank(param);
            default -> error(404, "Not found: " + method + " " + path);
        };
    }

    // Registration

    private Reply register(JsonObject in) {
        String uuid = id(in, "uuid");
        names.put(uuid, str(in, "name"));
        lastSeen.put(uuid, System.currentTimeMillis());
        return success();
    }

    private Reply heartbeat(JsonObject in) {
        String uuid = id(in, "uuid");
        if (!names.containsKey(uuid)) return error(404, "Not registered");
        lastSeen.put(uuid, System.currentTimeMillis());
        return success();
    }

    private boolean isOnline(String uuid) {
        long now = System.currentTimeMillis();
        lastSeen.values().removeIf(t -> now - t > ONLINE_TIMEOUT_MS);
        return lastSeen.containsKey(uuid);
    }

    private Reply online() {
        JsonArray out = new JsonArray();
        for (String uuid : List.copyOf(lastSeen.keySet())) {
            if (!isOnline(uuid)) continue;
            JsonObject o = obj("player_uuid", uuid);
            o.addProperty("player_name", names.get(uuid));
            out.add(o);
        }
        return json(200, out);
    }

    private Reply onlineCheck(JsonObject in) {
        JsonArray out = new JsonArray();
        for (JsonElement e : in.getAsJsonArray("uuids")) {
            String uuid = UUID.fromString(e.getAsString()).toString();
            if (isOnline(uuid)) out.add(uuid);
        }
        return json(200, out);
    }

    // Cosmetics, wings and capes: one stored object per uuid.

    private Reply store(Map<String, JsonObject> map, JsonObject in, JsonObject value) {
        map.put(id(in, "uuid"), value);
        return success();
    }

    private Reply lookup(Map<String, JsonObject> map, String uuid) {
        return map.containsKey(uuid) ? json(200, map.get(uuid)) : error(404, "No data for " + uuid);
    }

    private Reply batch(Map<String, JsonObject> map, JsonObject in) {
        JsonObject out = new JsonObject();
        for (JsonElement e : in.getAsJsonArray("uuids")) {
            String uuid = UUID.fromString(e.getAsString()).toString();
            if (map.containsKey(uuid)) out.add(uuid, map.get(uuid));
        }
        return json(200, out);
    }

    // Friends

    private Set<String> of(Map<String, Set<String>> map, String uuid) {
        return map.computeIfAbsent(uuid, k -> new LinkedHashSet<>());
    }

    private Reply friendRequest(JsonObject in) {
        String me = id(in, "uuid");
        String name = str(in, "friendName").trim();
        if (!names.containsKey(me)) return error(403, "You are not registered");
        String target = names.entrySet().stream().filter(e -> e.getValue().equalsIgnoreCase(name))
                .map(Map.Entry::getKey).findFirst().orElse(null);
        if (target == null) return error(404, "Player " + name + " not found");
        if (target.equals(me)) return error(400, "You cannot add yourself");
        if (of(friends, me).contains(target)) return error(409, "You are already friends with " + names.get(target));
        if (of(requests, target).contains(me)) return error(409, "Friend request already sent");
        if (of(requests, me).contains(target)) return error(409, names.get(target) + " already sent you a friend request");
        of(requests, target).add(me);
        return success();
    }

    private Reply friendAccept(JsonObject in) {
        String me = id(in, "uuid"), other = id(in, "friendUuid");
        if (!of(requests, me).remove(other)) return error(404, "No friend request from this player");
        of(requests, other).remove(me);
        of(friends, me).add(other);
        of(friends, other).add(me);
        return success();
    }

    /** Ends a friendship, or declines (or withdraws) a request between the two players. */
    private Reply friendRemove(JsonObject in) {
        String me = id(in, "uuid"), other = id(in, "friendUuid");
        boolean any = of(friends, me).remove(other) | of(friends, other).remove(me)
                | of(requests, me).remove(other) | of(requests, other).remove(me);
        return any ? success() : error(404, "Not friends and no pending request");
    }

    private Reply friendList(String uuid) {
        JsonArray out = new JsonArray();
        for (String f : of(friends, uuid)) {
            JsonObject o = person(f);
            o.addProperty("is_online", isOnline(f) ? 1 : 0);
            o.addProperty("server_ip", serverIps.getOrDefault(f, ""));
            out.add(o);
        }
        return json(200, out);
    }

    private Reply requestList(String uuid) {
        JsonArray out = new JsonArray();
        for (String f : of(requests, uuid)) out.add(person(f));
        return json(200, out);
    }

    private JsonObject person(String uuid) {
        JsonObject o = obj("player_uuid", uuid);
        o.addProperty("player_name", names.getOrDefault(uuid, ""));
        return o;
    }

    // Profiles

    private Reply profileUpdate(JsonObject in) {
        String uuid = id(in, "uuid");
        String now = Instant.now().toString();
        JsonObject p = profiles.computeIfAbsent(uuid, k -> {
            JsonObject fresh = obj("uuid", k);
            fresh.addProperty("createdAt", now);
            return fresh;
        });
        p.addProperty("playerName", str(in, "playerName"));
        for (String field : PROFILE_FIELDS) {
            JsonElement v = in.get(field);
            p.addProperty(field, v == null || v.isJsonNull() ? "" : v.getAsString());
        }
        p.addProperty("updatedAt", now);
        return profileReply(p);
    }

    private Reply profileReply(JsonObject profile) {
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("profile", profile.deepCopy());
        return json(200, out);
    }

    private Reply profileSearch(String rawQuery) {
        String q = "";
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith("q=")) q = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
        }
        String needle = q.trim().toLowerCase(Locale.ROOT);
        JsonArray results = new JsonArray();
        for (JsonObject p : profiles.values()) {
            if (needle.isEmpty() || !p.get("playerName").getAsString().toLowerCase(Locale.ROOT).contains(needle)) continue;
            JsonObject r = obj("uuid", p.get("uuid").getAsString());
            r.addProperty("playerName", p.get("playerName").getAsString());
            r.addProperty("bio", p.get("bio").getAsString());
            r.addProperty("hasSocials", PROFILE_FIELDS.stream().skip(1).anyMatch(f -> !p.get(f).getAsString().isBlank()));
            results.add(r);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("results", results);
        return json(200, out);
    }

    // Data folder: ranks, files, listings, news

    private Reply rank(String uuid) throws IOException {
        Path file = data.resolve("ranks.json");
        if (Files.isRegularFile(file)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()) {
                if (e.getKey().equalsIgnoreCase(uuid)) return new Reply(200, "text/plain; charset=utf-8", e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return error(404, "No rank for " + uuid);
    }

    private Reply png(String dir, String name) throws IOException {
        return PNG_NAME.matcher(name).matches() ? file(data.resolve(dir).resolve(name)) : error(404, "Not found: " + name);
    }

    private Reply file(Path file) throws IOException {
        return Files.isRegularFile(file) ? new Reply(200, "image/png", Files.readAllBytes(file)) : error(404, "Not found: " + file.getFileName());
    }

    private Reply listing(String dir) throws IOException {
        List<String> keys = new ArrayList<>();
        Path folder = data.resolve(dir);
        if (Files.isDirectory(folder)) {
            try (Stream<Path> files = Files.list(folder)) {
                files.filter(Files::isRegularFile).map(f -> f.getFileName().toString())
                        .filter(n -> PNG_NAME.matcher(n).matches()).sorted().forEach(keys::add);
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Name>").append(dir).append("</Name>");
        for (String k : keys) xml.append("<Contents><Key>").append(k).append("</Key></Contents>");
        xml.append("</ListBucketResult>\n");
        return new Reply(200, "application/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Reply news() throws IOException {
        Path file = data.resolve("news.json");
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("news", Files.isRegularFile(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonArray() : new JsonArray());
        return json(200, out);
    }

    // Helpers

    static String dailyKey() {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(LocalDate.now(ZoneOffset.UTC).toString().getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String str(JsonObject in, String key) {
        JsonElement v = in.get(key);
        if (v == null || v.isJsonNull()) throw new IllegalArgumentException("missing " + key);
        return v.getAsString();
    }

    private static String id(JsonObject in, String key) {
        return UUID.fromString(str(in, key)).toString();
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject failure(String message) {
        JsonObject o = obj("error", message);
        o.addProperty("success", false);
        return o;
    }

    private static Reply success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return json(200, o);
    }

    private static Reply error(int status, String message) {
        return json(status, obj("error", message));
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
