/*
 * Tracks this client's presence with a remote HTTP backend and answers which other players are
 * online there too. register posts the session UUID and name off the calling thread. A 200 reply
 * sets isRegistered, starts a daemon thread that posts a heartbeat every 30 seconds, and fetches
 * the online list. That list lives in a set guarded by its own lock and is refreshed in the
 * background whenever a query finds it 30 seconds old or older, so callers read the previous
 * contents until a refresh lands. unregister sets the shutdown flag, which ends the heartbeat
 * loop, and posts a final request; every request carries the x-daily-key header from
 * SecurityUtils.
 */
package de.pelsavo.citrus.managers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import de.pelsavo.citrus.Client;
import de.pelsavo.citrus.utils.SecurityUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_320;

public class ClientRegistrationManager {
    /**
     * Resolved once through Client.backend; every endpoint path below is appended to this base.
     */
    private static final String API_BASE_URL = Client.backend("https://api.modservice.example");
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Becomes true only after a 200 from the register endpoint, and it gates updatePlayerInfo,
     * heartbeats, unregister and the local player's answer in isPlayerOnlineWithCitrus.
     */
    private static boolean isRegistered = false;
    /**
     * Set by unregister; the heartbeat loop checks it before each sleep and exits once it is true.
     */
    private static boolean isShuttingDown = false;
    private static Thread heartbeatThread;

    /**
     * Every access synchronizes on the set itself; the refresh replaces its contents in one locked
     * step and readers copy or query under the same lock.
     */
    private static final Set<UUID> ONLINE_CITRUS_USERS = new HashSet<>();
    /**
     * Starting at 0 makes the first query treat the cache as stale, and because only a successful
     * fetch moves it forward, a failed fetch leaves the next query to try again.
     */
    private static long lastOnlineListUpdate = 0;
    /**
     * Cache age in milliseconds; with a last update at 100000, queries at or after 130000 trigger
     * a refresh.
     */
    private static final long ONLINE_LIST_CACHE_TIME = 30000;

    /**
     * Returns at once and does the network work on the executor from class_156.method_18349. A
     * missing session or UUID logs an error and sends nothing, and a second successful call
     * replaces the heartbeat thread.
     */
    public static void register() {
        class_310 client = class_310.method_1551();
        class_320 session = client.method_1548();

        if (session == null) {
            Client.logger.error("Cannot register: No session available");
            return;
        }

        String playerName = session.method_1676();
        UUID playerUUID = session.method_44717();

        if (playerUUID == null) {
            Client.logger.error("Cannot register: No UUID in session");
            return;
        }

        Client.debugLog("Registering as online user: " + playerName + " (" + playerUUID + ")");

        CompletableFuture.runAsync(() -> {
            try {
                URL url = new URI(API_BASE_URL + "/client/register").toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setDoOutput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                JsonObject json = new JsonObject();
                json.addProperty("uuid", playerUUID.toString());
                json.addProperty("name", playerName);

                try (OutputStream os = conn.getOutputStream()) {
                    os.write(GSON.toJson(json).getBytes());
                    os.flush();
                }

                // Any status other than 200 is logged and leaves isRegistered false, so no
                // heartbeat starts and later updates and unregister do nothing.
                if (conn.getResponseCode() == 200) {
                    isRegistered = true;
                    Client.debugLog("Successfully registered as online user");
                    // The heartbeat thread sleeps 30 seconds before its first beat, so this
                    // registration stands in as the first sign of life while the list fetch runs
                    // as its own task.
                    startHeartbeat();
                    updateOnlineUsersList();
                } else {
                    Client.logger.error("Failed to register: HTTP " + conn.getResponseCode());
                }

                conn.disconnect();
            } catch (Exception e) {
                Client.logger.error("Registration failed: ", e);
            }
        }, class_156.method_18349());
    }

    /**
     * Re-posts to the register endpoint with the in-world player entity's UUID and display name
     * instead of the session's. It does nothing without a player entity or before registration,
     * runs on the common pool, and drops non-200 replies without logging.
     */
    public static void updatePlayerInfo() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        if (isRegistered) {
            // Both values are read on the calling thread, so the background task only works with
            // these copies.
            UUID worldUUID = client.field_1724.method_5667();
            String worldName = client.field_1724.method_5477().getString();

            CompletableFuture.runAsync(() -> {
                try {
                    URL url = new URI(API_BASE_URL + "/client/register").toURL();
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(3000);

                    JsonObject json = new JsonObject();
                    json.addProperty("uuid", worldUUID.toString());
                    json.addProperty("name", worldName);

                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(GSON.toJson(json).getBytes());
                        os.flush();
                    }

                    if (conn.getResponseCode() == 200) {
                        Client.debugLog("Updated player info for world: " + worldName);
                    }

                    conn.disconnect();
                } catch (Exception e) {
                    Client.logger.error("Error updating player info: ", e);
                }
            });
        }
    }

    /**
     * Interrupting a live earlier thread makes its loop break, so a repeated registration leaves a
     * single loop running. Marking the new one a daemon lets the JVM exit without waiting for it.
     */
    private static void startHeartbeat() {
        if (heartbeatThread != null && heartbeatThread.isAlive()) {
            heartbeatThread.interrupt();
        }

        heartbeatThread = new Thread(() -> {
            // Checked only after each wake, so setting isShuttingDown stops the loop up to 30
            // seconds later.
            while (!isShuttingDown && isRegistered) {
                try {
                    Thread.sleep(30000);
                    sendHeartbeat();
                } catch (InterruptedException e) {
                    // Restoring the flag and breaking is how the interrupt from startHeartbeat
                    // ends an old loop.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }, "Citrus-Heartbeat");

        heartbeatThread.setDaemon(true);
        heartbeatThread.start();
    }

    /**
     * Takes its UUID from getCurrentUUID, so in a world it sends the player entity's UUID and
     * otherwise the session's. Failures are only logged and never change the registration state.
     */
    private static void sendHeartbeat() {
        if (!isRegistered) return;

        UUID uuid = getCurrentUUID();
        if (uuid == null) return;

        CompletableFuture.runAsync(() -> {
            try {
                URL url = new URI(API_BASE_URL + "/client/heartbeat").toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setDoOutput(true);
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);

                JsonObject json = new JsonObject();
                json.addProperty("uuid", uuid.toString());

                try (OutputStream os = conn.getOutputStream()) {
                    os.write(GSON.toJson(json).getBytes());
                    os.flush();
                }

                if (conn.getResponseCode() != 200) {
                    Client.logger.error("Heartbeat failed: HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage());
                }

                conn.disconnect();
            } catch (Exception e) {
                Client.logger.error("Heartbeat failed: ", e);
            }
        });
    }

    /**
     * Does nothing unless registered. The shutdown flag is set before the UUID lookup, so the
     * heartbeat stops even when no UUID is found and no request is sent. isRegistered itself stays
     * true.
     */
    public static void unregister() {
        if (!isRegistered) return;

        isShuttingDown = true;
        UUID uuid = getCurrentUUID();

        if (uuid == null) return;

        Client.debugLog("Unregistering from online users...");

        CompletableFuture.runAsync(() -> {
            try {
                URL url = new URI(API_BASE_URL + "/client/unregister").toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setDoOutput(true);
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);

                JsonObject json = new JsonObject();
                json.addProperty("uuid", uuid.toString());

                try (OutputStream os = conn.getOutputStream()) {
                    os.write(GSON.toJson(json).getBytes());
                    os.flush();
                }

                // Reading the status sends the request; without it the buffered body never leaves.
                conn.getResponseCode();
                Client.debugLog("Unregistered successfully");
                conn.disconnect();
            } catch (Exception e) {
                Client.logger.error("Unregistration failed: ", e);
            }
        });
    }

    /**
     * Prefers the in-world player entity, falls back to the session, and returns null when neither
     * exists.
     */
    private static UUID getCurrentUUID() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            return client.field_1724.method_5667();
        }

        class_320 session = client.method_1548();
        if (session != null) {
            return session.method_44717();
        }

        return null;
    }

    /**
     * Returns a copy at once; a stale cache only starts a background refresh, so this call may
     * still see old or empty contents.
     */
    public static List<UUID> getOnlineCitrusUsers() {
        if (System.currentTimeMillis() - lastOnlineListUpdate >= ONLINE_LIST_CACHE_TIME) {
            updateOnlineUsersList();
        }

        synchronized (ONLINE_CITRUS_USERS) {
            return new ArrayList<>(ONLINE_CITRUS_USERS);
        }
    }

    /**
     * Expects a JSON array of objects, each with a player_uuid string. The new list is built in
     * full before the locked swap, so readers never see a half-filled set. A non-200 reply leaves
     * both the set and the timestamp unchanged.
     */
    private static void updateOnlineUsersList() {
        CompletableFuture.runAsync(() -> {
            try {
                URL url = new URI(API_BASE_URL + "/client/online").toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                if (conn.getResponseCode() == 200) {
                    String response = new String(conn.getInputStream().readAllBytes());
                    JsonObject[] users = GSON.fromJson(response, JsonObject[].class);

                    List<UUID> newList = new ArrayList<>();
                    // Gson yields null for an empty body, which leaves the set cleared to nothing.
                    if (users != null) {
                        for (JsonObject user : users) {
                            try {
                                UUID uuid = UUID.fromString(user.get("player_uuid").getAsString());
                                newList.add(uuid);
                            } catch (Exception e) {
                                Client.logger.error("Invalid UUID in online list: {}", user);
                            }
                        }
                    }

                    synchronized (ONLINE_CITRUS_USERS) {
                        ONLINE_CITRUS_USERS.clear();
                        ONLINE_CITRUS_USERS.addAll(newList);
                    }

                    // Set only after a successful swap, so errors make the next query retry
                    // instead of waiting 30 seconds.
                    lastOnlineListUpdate = System.currentTimeMillis();
                    Client.debugLog("Updated online users list: " + newList.size() + " users");
                }

                conn.disconnect();
            } catch (Exception e) {
                Client.logger.error("Failed to update online users list: {}", String.valueOf(e));
            }
        });
    }

    /**
     * Blocks the caller for up to 3 seconds. It sends the UUIDs as {"uuids":[...]} and expects a
     * JSON array of UUID strings back. Empty input returns an empty list with no request. A
     * timeout, an exception or a non-200 reply also gives an empty list, the same as "none
     * online".
     */
    public static List<UUID> filterOnlineUsers(List<UUID> playerUUIDs) {
        if (playerUUIDs.isEmpty()) return new ArrayList<>();

        // Unlike the other requests this runs on the class_156 executor and is waited on, not
        // fire-and-forget.
        CompletableFuture<List<UUID>> future = CompletableFuture.supplyAsync(() -> {
            try {
                URL url = new URI(API_BASE_URL + "/client/online-check").toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setDoOutput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                List<String> uuidStrings = new ArrayList<>();
                for (UUID uuid : playerUUIDs) {
                    uuidStrings.add(uuid.toString());
                }

                JsonObject json = new JsonObject();
                json.add("uuids", GSON.toJsonTree(uuidStrings));

                try (OutputStream os = conn.getOutputStream()) {
                    os.write(GSON.toJson(json).getBytes());
                    os.flush();
                }

                if (conn.getResponseCode() == 200) {
                    String response = new String(conn.getInputStream().readAllBytes());
                    String[] onlineUUIDs = GSON.fromJson(response, String[].class);

                    List<UUID> result = new ArrayList<>();
                    for (String uuidStr : onlineUUIDs) {
                        try {
                            // A malformed entry is logged and skipped, so the result can be
                            // shorter than the server's array.
                            result.add(UUID.fromString(uuidStr));
                        } catch (Exception e) {
                            Client.logger.error("Invalid UUID in filter response: {}", uuidStr);
                        }
                    }

                    return result;
                }

                conn.disconnect();
            } catch (Exception e) {
                Client.logger.error("Failed to filter online users: ", e);
            }
            return new ArrayList<UUID>();
        }, class_156.method_18349());

        try {
            // A timeout only stops the wait; the task keeps running until its own 5-second connect
            // and read limits.
            return future.get(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            Client.logger.error("Timeout filtering online users: ", e);
            return new ArrayList<>();
        }
    }

    /**
     * For the local player the answer comes from isRegistered, not the list. For anyone else it
     * checks the cached set, and a refresh started here only affects later calls.
     */
    public static boolean isPlayerOnlineWithCitrus(UUID uuid) {
        if (uuid == null) return false;

        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && client.field_1724.method_5667().equals(uuid)) {
            return ClientRegistrationManager.isRegistered();
        }

        if (System.currentTimeMillis() - lastOnlineListUpdate >= ONLINE_LIST_CACHE_TIME) {
            updateOnlineUsersList();
        }

        synchronized (ONLINE_CITRUS_USERS) {
            return ONLINE_CITRUS_USERS.contains(uuid);
        }
    }

    /**
     * Returns an empty list when no world is loaded. It tests every player in the world one by
     * one, including the local player, who counts when registered.
     */
    public static List<UUID> getCitrusUsersInWorld() {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return new ArrayList<>();

        List<UUID> result = new ArrayList<>();

        for (class_1657 player : client.field_1687.method_18456()) {
            if (isPlayerOnlineWithCitrus(player.method_5667())) {
                result.add(player.method_5667());
            }
        }

        return result;
    }

    /**
     * Always false for the local player, so nothing syncs with itself; for others it matches
     * isPlayerOnlineWithCitrus.
     */
    public static boolean shouldSyncWithPlayer(UUID uuid) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && client.field_1724.method_5667().equals(uuid)) {
            return false;
        }

        return isPlayerOnlineWithCitrus(uuid);
    }

    /**
     * Skips the age check but is still asynchronous, so the set has not changed yet when this
     * returns.
     */
    public static void forceUpdateOnlineUsers() {
        updateOnlineUsersList();
    }

    public static boolean isRegistered() {
        return isRegistered;
    }

    /**
     * Uses the same fallback order as getCurrentUUID, ending in the literal "Unknown" instead of
     * null.
     */
    public static String getCurrentPlayerName() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            return client.field_1724.method_5477().getString();
        }

        class_320 session = client.method_1548();
        if (session != null) {
            return session.method_1676();
        }

        return "Unknown";
    }
}
