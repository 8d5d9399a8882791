/*
 * Keeps a local copy of the player's friend list and incoming friend requests, filled from a
 * backend over HTTP, and sends friend actions to the same backend. refresh() resolves the UUID
 * through getCurrentUuid() and starts two parallel GETs whose results replace the contents of
 * FRIENDS and INCOMING_REQUESTS. getFriends() and getIncomingRequests() hand out copies of those
 * lists. Actions go through postJson(), which yields null on HTTP 200 and an error string
 * otherwise, and acceptRequest() and removeFriend() chain a refresh() after success. All network
 * work runs on the executor from class_156.method_18349().
 */
package de.pelsavo.citrus.managers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import de.pelsavo.citrus.Client;
import de.pelsavo.citrus.utils.SecurityUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_642;

public class FriendManager {

    /**
     * Each endpoint below is appended to whatever Client.backend() returns for this literal, e.g.
     * "/friends/list/" plus the UUID.
     */
    private static final String API_BASE_URL = Client.backend("https://api.client-backend.example");
    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Worker threads replace these lists while other code reads them, so clear-then-addAll and the
     * copies in the getters also lock on the list itself, and a reader never sees a half-rebuilt
     * list.
     */
    private static final List<Friend> FRIENDS = Collections.synchronizedList(new ArrayList<>());
    private static final List<FriendRequest> INCOMING_REQUESTS = Collections.synchronizedList(new ArrayList<>());

    /**
     * Epoch milliseconds of the last refresh() that found a UUID. Starting at 0 means a
     * getFriends() call before any such refresh always triggers one.
     */
    private static long lastRefresh = 0;
    private static final long REFRESH_INTERVAL = 60000; // 60 seconds

    /**
     * Only starts the refresh and drops the future, so callers do not wait for the lists to fill;
     * without a UUID nothing is fetched.
     */
    public static void init() {
        refresh();
    }

    public static String getCurrentServerIp() {
        class_310 client = class_310.method_1551();
        if (client.method_1558() != null) {
            class_642 serverInfo = client.method_1558();
            return serverInfo.field_3761; // e.g., "play.hypixel.net" or "192.168.1.1:25565"
        }
        return null; // Not on a server (singleplayer or main menu)
    }

    /**
     * Posts {uuid, serverIp} to /friends/server, with a null IP sent as "". The IP is read on the
     * calling thread before going async. Non-200 codes and exceptions are only logged, so the
     * future always completes normally; it completes at once with null when there is no UUID.
     */
    public static CompletableFuture<Void> updateServerStatus() {
        UUID uuid = getCurrentUuid();
        if (uuid == null)
            return CompletableFuture.completedFuture(null);

        String serverIp = getCurrentServerIp();

        return CompletableFuture.runAsync(() -> {
            try {
                JsonObject json = new JsonObject();
                json.addProperty("uuid", uuid.toString());
                json.addProperty("serverIp", serverIp != null ? serverIp : "");

                URL url = new URI(API_BASE_URL + "/friends/server").toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setDoOutput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                try (OutputStream os = conn.getOutputStream()) {
                    os.write(GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
                }

                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    Client.debugLog("Updated server status: " + (serverIp != null ? serverIp : "none"));
                }
                conn.disconnect();
            } catch (Exception e) {
                Client.logger.error("Failed to update server status", e);
            }
        }, class_156.method_18349());
    }

    /**
     * lastRefresh is set before the requests finish, so getFriends() calls within the next 60
     * seconds do not start overlapping refreshes while this one is in flight. Each fetch catches
     * its own exceptions, so the combined future completes normally even if both fail.
     */
    public static CompletableFuture<Void> refresh() {
        UUID uuid = getCurrentUuid();
        if (uuid == null)
            return CompletableFuture.completedFuture(null);

        lastRefresh = System.currentTimeMillis();
        return CompletableFuture.allOf(
                fetchFriends(uuid),
                fetchIncomingRequests(uuid));
    }

    /**
     * Prefers field_1724's UUID and falls back to method_1548().method_44717(); callers treat null
     * as "not logged in" and skip the network call.
     */
    private static UUID getCurrentUuid() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null)
            return client.field_1724.method_5667();
        if (client.method_1548() != null)
            return client.method_1548().method_44717();
        return null;
    }

    /**
     * GETs /friends/list/<uuid> and parses a JSON array of Friend. The list is replaced only on a
     * 200 with a non-null parse; another code, an empty body, which Gson parses to null, or an
     * exception leaves the previous contents in place.
     */
    private static CompletableFuture<Void> fetchFriends(UUID uuid) {
        return CompletableFuture.runAsync(() -> {
            try {
                URL url = new URI(API_BASE_URL + "/friends/list/" + uuid.toString()).toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                if (conn.getResponseCode() == 200) {
                    String response = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                    Friend[] friendsArray = GSON.fromJson(response, Friend[].class);
                    if (friendsArray != null) {
                        synchronized (FRIENDS) {
                            FRIENDS.clear();
                            Collections.addAll(FRIENDS, friendsArray);
                        }
                        Client.debugLog("Fetched " + FRIENDS.size() + " friends");
                    }
                }
                conn.disconnect();
            } catch (Exception e) {
                Client.logger.error("Failed to fetch friends for {}", uuid, e);
            }
        }, class_156.method_18349());
    }

    /**
     * Same flow as fetchFriends() against /friends/requests/<uuid>, filling INCOMING_REQUESTS.
     */
    private static CompletableFuture<Void> fetchIncomingRequests(UUID uuid) {
        return CompletableFuture.runAsync(() -> {
            try {
                URL url = new URI(API_BASE_URL + "/friends/requests/" + uuid.toString()).toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                if (conn.getResponseCode() == 200) {
                    String response = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                    FriendRequest[] requests = GSON.fromJson(response, FriendRequest[].class);
                    if (requests != null) {
                        synchronized (INCOMING_REQUESTS) {
                            INCOMING_REQUESTS.clear();
                            Collections.addAll(INCOMING_REQUESTS, requests);
                        }
                        Client.debugLog("Fetched " + INCOMING_REQUESTS.size() + " incoming requests");
                    }
                }
                conn.disconnect();
            } catch (Exception e) {
                Client.logger.error("Failed to fetch friend requests for {}", uuid, e);
            }
        }, class_156.method_18349());
    }

    /**
     * Shared POST helper for friend actions: null means HTTP 200, anything else is a message. A
     * 409 yields "Server error (409)" unless the body is a JSON object with an "error" field,
     * whose text is used instead; an exception yields "Connection failed: " plus its message.
     * Everything is caught, so the future never completes exceptionally.
     */
    private static CompletableFuture<String> postJson(String endpoint, JsonObject json) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                URL url = new URI(API_BASE_URL + endpoint).toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setDoOutput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                try (OutputStream os = conn.getOutputStream()) {
                    os.write(GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
                }

                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    conn.disconnect();
                    return null;
                }

                String errorMsg = "Server error (" + responseCode + ")";
                // HttpURLConnection.getInputStream() throws for codes of 400 and above, so those
                // read getErrorStream(), which can be null; other non-200 codes read the normal
                // stream.
                try (InputStream es = (responseCode >= 400) ? conn.getErrorStream() : conn.getInputStream()) {
                    if (es != null) {
                        String response = new String(es.readAllBytes(), StandardCharsets.UTF_8);
                        JsonObject obj = GSON.fromJson(response, JsonObject.class);
                        if (obj != null && obj.has("error")) {
                            errorMsg = obj.get("error").getAsString();
                        }
                    }
                }
                Client.debugLog("Friend Action Failed: " + errorMsg);
                conn.disconnect();
                return errorMsg;
            } catch (Exception e) {
                Client.debugLog("Friend Action Exception: " + e.getMessage());
                return "Connection failed: " + e.getMessage();
            }
        }, class_156.method_18349());
    }

    // Actions
    public static CompletableFuture<String> sendRequest(String friendName) {
        // Identifies the target by name rather than UUID; unlike accept and remove, no refresh()
        // follows a success.
        UUID uuid = getCurrentUuid();
        if (uuid == null)
            return CompletableFuture.completedFuture("Not logged in");

        JsonObject json = new JsonObject();
        json.addProperty("uuid", uuid.toString());
        json.addProperty("friendName", friendName);
        return postJson("/friends/request", json);
    }

    public static CompletableFuture<String> acceptRequest(UUID friendUuid) {
        UUID uuid = getCurrentUuid();
        if (uuid == null)
            return CompletableFuture.completedFuture("Not logged in");

        JsonObject json = new JsonObject();
        json.addProperty("uuid", uuid.toString());
        json.addProperty("friendUuid", friendUuid.toString());
        // On success the returned future completes only after refresh() has finished both fetches,
        // so a later getFriends() sees the new list; an error string passes through unchanged.
        return postJson("/friends/accept", json).thenCompose(error -> {
            if (error == null)
                return refresh().thenApply(v -> null);
            return CompletableFuture.completedFuture(error);
        });
    }

    public static CompletableFuture<String> removeFriend(UUID friendUuid) {
        UUID uuid = getCurrentUuid();
        if (uuid == null)
            return CompletableFuture.completedFuture("Not logged in");

        JsonObject json = new JsonObject();
        json.addProperty("uuid", uuid.toString());
        json.addProperty("friendUuid", friendUuid.toString());
        return postJson("/friends/remove", json).thenCompose(error -> {
            if (error == null)
                return refresh().thenApply(v -> null);
            return CompletableFuture.completedFuture(error);
        });
    }

    /**
     * Once more than 60 000 ms have passed since lastRefresh a refresh is started but not awaited,
     * so this call returns the current contents and fresh data appears on a later call.
     */
    public static List<Friend> getFriends() {
        if (System.currentTimeMillis() - lastRefresh > REFRESH_INTERVAL)
            refresh();
        synchronized (FRIENDS) {
            return new ArrayList<>(FRIENDS);
        }
    }

    public static List<FriendRequest> getIncomingRequests() {
        synchronized (INCOMING_REQUESTS) {
            return new ArrayList<>(INCOMING_REQUESTS);
        }
    }

    /**
     * Gson fills these fields by matching the JSON keys, so the snake_case names must match the
     * backend response.
     */
    public static class Friend {
        public String player_uuid;
        public String player_name;
        public int is_online; // 0 or 1
        public String server_ip; // Server the friend is on (e.g., "play.hypixel.net")

        /**
         * UUID.fromString throws IllegalArgumentException for a malformed player_uuid and
         * NullPointerException for null.
         */
        public UUID getUuid() {
            return UUID.fromString(player_uuid);
        }

        public boolean isOnline() {
            return is_online == 1;
        }

        /**
         * Null unless online with a non-empty server_ip. The suffix ":25565" is six characters, so
         * "mc.example.net:25565" becomes "mc.example.net", while "mc.example.net:25566" is shown
         * unchanged.
         */
        public String getServerDisplay() {
            if (!isOnline() || server_ip == null || server_ip.isEmpty())
                return null;
            // Clean up the server IP for display (remove :25565 if present)
            String display = server_ip;
            if (display.endsWith(":25565")) {
                display = display.substring(0, display.length() - 6);
            }
            return display;
        }
    }

    public static class FriendRequest {
        public String player_uuid;
        public String player_name;

        public UUID getUuid() {
            return UUID.fromString(player_uuid);
        }
    }
}
