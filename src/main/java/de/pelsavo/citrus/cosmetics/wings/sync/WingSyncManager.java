/*
 * Keeps each player's wing type and visibility in step between this client and the HTTP backend at
 * API_BASE_URL. init starts a repeating timer and a health check; if the check passes, an initial
 * sync either applies the server's settings to the player in client.field_1724 or uploads that
 * player's local settings. Single and batch fetches fill SYNCED_WING_CACHE and LAST_SYNC_TIME,
 * failed uploads wait in PENDING_UPDATES for a retry, and PENDING_FETCHES stops duplicate single
 * fetches. The flags hasSentInitialWings and isInitializing decide when the field_1724 player's
 * wings may be fetched or uploaded. Network work runs on the executor from
 * class_156.method_18349(), while timer work is handed to class_310.method_1551().execute.
 */
package de.pelsavo.citrus.cosmetics.wings.sync;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import de.pelsavo.citrus.Client;
import de.pelsavo.citrus.cosmetics.wings.ClientWingManager;
import de.pelsavo.citrus.managers.ClientRegistrationManager;
import de.pelsavo.citrus.utils.SecurityUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_310;

public class WingSyncManager {
    private static final String API_BASE_URL = Client.backend("https://api.wingsync.example");
    private static final Gson GSON = new GsonBuilder().create();

    // Cache for synced wing data
    public static final Map<UUID, SyncedWingData> SYNCED_WING_CACHE = new ConcurrentHashMap<>();
    /**
     * Time of the last successful fetch or upload per UUID; getSyncedWings treats cache entries
     * older than 300000 ms as stale, and syncLocalPlayerWings resends after 30000 ms.
     */
    private static final Map<UUID, Long> LAST_SYNC_TIME = new ConcurrentHashMap<>();
    /**
     * Latest failed upload per UUID; a later successful upload for the same UUID removes the
     * entry.
     */
    private static final Map<UUID, SyncedWingData> PENDING_UPDATES = new ConcurrentHashMap<>();
    /**
     * UUIDs with a single fetch in flight; an entry is added before the async task is queued and
     * removed in its finally block.
     */
    private static final Set<UUID> PENDING_FETCHES = ConcurrentHashMap.newKeySet();

    /**
     * Set by a completed initial sync or a successful initial upload, and reset only by
     * clearAllCache.
     */
    private static boolean hasSentInitialWings = false;
    private static boolean isInitializing = false;
    private static boolean serverReachable = true;
    private static final long SERVER_CHECK_INTERVAL = 30 * 1000;

    private static boolean autoSyncEnabled = true;
    /**
     * Starts at 0, so the first timer tick always passes the interval check while auto sync is on.
     */
    private static long lastAutoSyncTime = 0;
    private static final long AUTO_SYNC_INTERVAL = 5000;
    private static boolean serverHealthy = false;
    private static Timer syncTimer;

    /**
     * Starts as type "none" and visible; fromJson keeps these defaults for missing keys.
     */
    public static class SyncedWingData {
        public String wingType = "none";
        public boolean wingsVisible = true;

        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("wingType", wingType);
            json.addProperty("wingsVisible", wingsVisible);
            return json;
        }

        public static SyncedWingData fromJson(JsonObject json) {
            SyncedWingData data = new SyncedWingData();
            if (json.has("wingType")) data.wingType = json.get("wingType").getAsString();
            if (json.has("wingsVisible")) data.wingsVisible = json.get("wingsVisible").getAsBoolean();
            return data;
        }

        public static SyncedWingData fromClientWingData(ClientWingManager.WingData clientData) {
            SyncedWingData data = new SyncedWingData();
            data.wingType = clientData.activeWings;
            data.wingsVisible = clientData.wingsVisible;
            return data;
        }

        /**
         * Builds a new ClientWingManager.WingData rather than changing an existing one, so callers
         * must copy the fields to store them.
         */
        public ClientWingManager.WingData toClientWingData() {
            ClientWingManager.WingData data = new ClientWingManager.WingData();
            data.activeWings = this.wingType;
            data.wingsVisible = this.wingsVisible;
            return data;
        }
    }

    /**
     * Sets isInitializing before the async health check, so getSyncedWings returns null for the
     * field_1724 player until the check settles. The timer starts even when the server then turns
     * out to be unreachable; in that case the flag is cleared and no initial sync runs.
     */
    public static void init() {
        Client.debugLog("Initializing wing sync...");
        isInitializing = true;

        // Start automatic syncing
        startAutoSync();

        checkServerHealth().thenAccept(healthy -> {
            serverReachable = healthy;
            if (healthy) {
                Client.debugLog("Wing sync server is online");
                scheduleInitialSync();
            } else {
                Client.logger.error("Wing sync server is offline");
                isInitializing = false;
            }
        });
    }

    /**
     * When field_1724 is null, waits 2000 ms on the executor and tries once more; if the field is
     * still null, performInitialSync clears isInitializing and gives up.
     */
    private static void scheduleInitialSync() {
        class_310 client = class_310.method_1551();

        if (client.field_1724 != null) {
            performInitialSync();
        } else {
            class_156.method_18349().execute(() -> {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                performInitialSync();
            });
        }
    }

    private static void performInitialSync() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            isInitializing = false;
            return;
        }

        UUID uuid = client.field_1724.method_5667();
        String playerName = client.field_1724.method_5477().getString();

        Client.debugLog("Performing initial wing sync for " + playerName + " (" + uuid + ")");

        // A null serverData covers both a missing record and a failed request, so either case
        // falls through to a possible upload of local settings.
        fetchWingsFromServer(uuid, playerName, true).thenAccept(serverData -> {
            if (serverData != null) {
                // Server has wings data
                Client.debugLog("Server has wings: " + serverData.wingType + ", visible: " + serverData.wingsVisible);
                applyServerWingsToLocal(uuid, serverData);
            } else {
                // No server data, check if we have local wings to send
                ClientWingManager.WingData localData = ClientWingManager.getData(uuid);
                // Uploads only when the local settings differ from type "wings" with visible true;
                // e.g. type "wings" with visible false is sent, while type "wings" with visible
                // true is not.
                if (localData != null && (!"wings".equals(localData.activeWings) || !localData.wingsVisible)) {
                    Client.debugLog("Sending local wings to server: " + localData.activeWings + ", visible: " + localData.wingsVisible);
                    SyncedWingData syncData = SyncedWingData.fromClientWingData(localData);
                    sendWingsToServer(uuid, syncData, playerName, true).thenAccept(success -> {
                        if (success) {
                            Client.debugLog("Initial wing sync completed");
                        }
                    });
                } else {
                    Client.debugLog("No local wing changes to sync");
                }
            }

            // Both flags are set in this callback whichever branch ran, before any upload started
            // above has finished or even if it fails.
            hasSentInitialWings = true;
            isInitializing = false;
        });
    }

    /**
     * Returns cached data only when it is fresher than 300000 ms; otherwise it starts a background
     * fetch and returns null, so callers see new data on a later call. For the field_1724 player,
     * a missing initial sync triggers forceInitialSync instead of a fetch.
     */
    public static SyncedWingData getSyncedWings(UUID uuid, String playerName) {
        // Early returns
        if (!ClientRegistrationManager.isPlayerOnlineWithCitrus(uuid)) return null;
        // While an initial sync is running, the field_1724 player gets no data and no fetch is
        // started.
        if (isInitializing && isLocalPlayer(uuid)) return null;

        // Check cache first
        if (SYNCED_WING_CACHE.containsKey(uuid)) {
            long lastSync = LAST_SYNC_TIME.getOrDefault(uuid, 0L);
            // E.g. synced at 1000 and now 250000 gives 249000 < 300000, which is a hit; at 302000
            // the gap is 301000 and the code falls through to a refetch.
            if (System.currentTimeMillis() - lastSync < 300000) { // 5 minutes
                return SYNCED_WING_CACHE.get(uuid);
            }
        }

        // Only fetch if not local player or already synced local player
        if (!isLocalPlayer(uuid) || hasSentInitialWings) {
            if (!PENDING_FETCHES.contains(uuid)) {
                fetchWingsFromServer(uuid, playerName, false);
            }
        } else if (!hasSentInitialWings && !isInitializing) {
            forceInitialSync();
        }

        return null;
    }

    /**
     * Marks the UUID as pending before the task is queued, so a getSyncedWings call right after
     * already sees it. The future completes with the parsed data on a 200 reply, which is also
     * cached, and with null on any other code or any exception.
     */
    private static CompletableFuture<SyncedWingData> fetchWingsFromServer(UUID uuid, String playerName, boolean isInitial) {
        PENDING_FETCHES.add(uuid);

        return CompletableFuture.supplyAsync(() -> {
            HttpURLConnection conn = null;
            try {
                String urlString = API_BASE_URL + "/wings/" + uuid.toString();
                Client.debugLog("Fetching wings from: " + urlString);

                URL url = new URI(urlString).toURL();
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("User-Agent", "Minecraft/Citrus");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Accept-Charset", "UTF-8");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());

                int responseCode = conn.getResponseCode();
                Client.debugLog("Wings response code: " + responseCode);

                if (responseCode == 200) {
                    serverReachable = true;

                    try (InputStream is = conn.getInputStream()) {
                        byte[] response = is.readAllBytes();
                        String responseBody = new String(response, StandardCharsets.UTF_8);
                        Client.debugLog("Wings response: " + responseBody);

                        JsonObject json = GSON.fromJson(responseBody, JsonObject.class);

                        SyncedWingData wingData = new SyncedWingData();
                        // Unlike SyncedWingData.fromJson, a missing key here throws; the catch
                        // block then marks the server unreachable and returns null.
                        wingData.wingType = json.get("wingType").getAsString();
                        wingData.wingsVisible = json.get("wingsVisible").getAsBoolean();

                        Client.debugLog("Successfully got wings: " + wingData.wingType + ", visible: " + wingData.wingsVisible);

                        SYNCED_WING_CACHE.put(uuid, wingData);
                        LAST_SYNC_TIME.put(uuid, System.currentTimeMillis());
                        return wingData;
                    }
                }

                serverReachable = false;
                Client.logger.error("Wing server returned error code {}", responseCode);

            } catch (Exception e) {
                serverReachable = false;
                Client.logger.error("Exception fetching wings: {}", e.getMessage(), e);
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                // In finally, so the UUID is released on success, on an error code and on an
                // exception alike.
                PENDING_FETCHES.remove(uuid);
            }

            return null;
        }, class_156.method_18349());
    }

    /**
     * Posts the UUID, type, visibility and name as JSON. On 200 the sent data becomes the cache
     * entry and any pending copy is dropped. On any other code or an exception, the data is stored
     * in PENDING_UPDATES, replacing an older entry for that UUID. isInitial only sets
     * hasSentInitialWings on success and mutes logging.
     */
    private static CompletableFuture<Boolean> sendWingsToServer(UUID uuid, SyncedWingData wingData, String playerName, boolean isInitial) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                URL url = new URI(API_BASE_URL + "/wings").toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("User-Agent", "Citrus/1.0");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setDoOutput(true);
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);

                JsonObject json = new JsonObject();
                json.addProperty("uuid", uuid.toString());
                json.addProperty("wingType", wingData.wingType);
                json.addProperty("wingsVisible", wingData.wingsVisible);
                json.addProperty("playerName", playerName);

                try (OutputStream os = conn.getOutputStream()) {
                    os.write(GSON.toJson(json).getBytes());
                    os.flush();
                }

                int responseCode = conn.getResponseCode();
                conn.disconnect();

                if (responseCode == 200) {
                    serverReachable = true;
                    if (isInitial) hasSentInitialWings = true;

                    // Cache the sent data immediately
                    SYNCED_WING_CACHE.put(uuid, wingData);
                    LAST_SYNC_TIME.put(uuid, System.currentTimeMillis());
                    PENDING_UPDATES.remove(uuid);

                    if (!isInitial) Client.debugLog("Successfully synced wings to server: " + wingData.wingType);
                    return true;
                }

                serverReachable = false;
                if (!isInitial) Client.logger.error("Failed to sync wings to server. HTTP {}", responseCode);

                PENDING_UPDATES.put(uuid, wingData);
                return false;

            } catch (Exception e) {
                serverReachable = false;
                if (!isInitial) Client.logger.error("Failed to send wings to server", e);
                PENDING_UPDATES.put(uuid, wingData);
                return false;
            }
        }, class_156.method_18349());
    }

    /**
     * The public overloads all upload as non-initial, so they never set hasSentInitialWings.
     */
    public static void sendWingsToServer(UUID uuid, SyncedWingData wingData, String playerName) {
        sendWingsToServer(uuid, wingData, playerName, false);
    }

    public static void sendWingsToServer(UUID uuid, ClientWingManager.WingData clientWingData, String playerName) {
        SyncedWingData wingData = SyncedWingData.fromClientWingData(clientWingData);
        sendWingsToServer(uuid, wingData, playerName, false);
    }

    public static void sendWingsToServer(UUID uuid, String wingType, boolean wingsVisible, String playerName) {
        SyncedWingData wingData = new SyncedWingData();
        wingData.wingType = wingType;
        wingData.wingsVisible = wingsVisible;
        sendWingsToServer(uuid, wingData, playerName, false);
    }

    /**
     * Runs on class_310.method_1551().execute and writes into the object returned by
     * ClientWingManager.getData before saving, so the change is persisted through
     * ClientWingManager.save.
     */
    private static void applyServerWingsToLocal(UUID uuid, SyncedWingData wingData) {
        class_310.method_1551().execute(() -> {
            ClientWingManager.WingData localData = ClientWingManager.getData(uuid);

            localData.activeWings = wingData.wingType;
            localData.wingsVisible = wingData.wingsVisible;

            // Save changes
            ClientWingManager.save();

            Client.debugLog("Applied server wings: " + wingData.wingType + ", visible: " + wingData.wingsVisible);
        });
    }

    /**
     * Filters to Citrus users and posts their UUID strings in one request. For each key in the
     * reply object, it caches the parsed data and copies it into ClientWingManager's data for
     * players other than field_1724. A non-200 reply is ignored and leaves all caches unchanged.
     */
    public static void batchFetchWings(List<UUID> uuids) {
        if (uuids.isEmpty()) return;

        // Filter only Citrus users
        List<UUID> citrusUsers = uuids.stream()
                .filter(ClientRegistrationManager::isPlayerOnlineWithCitrus)
                .toList();

        if (citrusUsers.isEmpty()) return;

        CompletableFuture.runAsync(() -> {
            HttpURLConnection conn = null;
            try {
                URL url = new URI(API_BASE_URL + "/wings/batch").toURL();
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setDoOutput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                List<String> uuidStrings = new ArrayList<>();
                for (UUID uuid : citrusUsers) {
                    uuidStrings.add(uuid.toString());
                }

                JsonObject json = new JsonObject();
                json.add("uuids", GSON.toJsonTree(uuidStrings));

                try (OutputStream os = conn.getOutputStream()) {
                    os.write(GSON.toJson(json).getBytes());
                    os.flush();
                }

                if (conn.getResponseCode() == 200) {
                    serverReachable = true;
                    try (InputStream is = conn.getInputStream()) {
                        byte[] response = is.readAllBytes();
                        JsonObject result = GSON.fromJson(new String(response), JsonObject.class);

                        // Each entry is handled on its own, so a bad UUID string or value is
                        // logged and skipped while the other entries still apply.
                        for (String uuidStr : result.keySet()) {
                            try {
                                UUID uuid = UUID.fromString(uuidStr);
                                JsonObject wingDataJson = result.getAsJsonObject(uuidStr);
                                SyncedWingData wingData = SyncedWingData.fromJson(wingDataJson);

                                SYNCED_WING_CACHE.put(uuid, wingData);
                                LAST_SYNC_TIME.put(uuid, System.currentTimeMillis());

                                // Update local wing data for other players
                                if (!isLocalPlayer(uuid)) {
                                    ClientWingManager.WingData clientData = wingData.toClientWingData();
                                    ClientWingManager.getData(uuid).activeWings = clientData.activeWings;
                                    ClientWingManager.getData(uuid).wingsVisible = clientData.wingsVisible;
                                }
                            } catch (Exception e) {
                                Client.logger.error("Invalid UUID in wings response: {}", uuidStr, e);
                            }
                        }

                        Client.debugLog("Fetched wings for " + result.size() + " Citrus users");
                    }
                }

            } catch (Exception e) {
                Client.logger.error("Batch wings fetch failed", e);
            } finally {
                // Closed on every path, which also releases an unread error reply.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }, class_156.method_18349());
    }

    /**
     * Cancels any existing timer first, so repeated calls leave only one. The timer runs on a
     * daemon thread, fires first after 2000 ms and then every 5000 ms.
     */
    public static void startAutoSync() {
        if (syncTimer != null) {
            syncTimer.cancel();
        }

        syncTimer = new Timer("WingAutoSync", true);
        syncTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The sync reads the world's players, so it runs on the game thread.
                if (autoSyncEnabled &&
                        (System.currentTimeMillis() - lastAutoSyncTime) >= AUTO_SYNC_INTERVAL) {
                    class_310.method_1551().execute(WingSyncManager::performAutoSync);
                    System.out.println("Synced wings");
                }
            }
        }, 2000, AUTO_SYNC_INTERVAL);
    }

    /**
     * Each auto round uploads local wings, then batch-fetches other players, then retries failed
     * uploads; the round's time is recorded before these steps run.
     */
    private static void performAutoSync() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) return;

        lastAutoSyncTime = System.currentTimeMillis();

        // Sync local player wings
        syncLocalPlayerWings();

        // Fetch wings for nearby players
        syncNearbyPlayersWings();

        // Retry pending updates
        retryPendingUpdates();
    }

    private static void syncLocalPlayerWings() {
        class_310 client = class_310.method_1551();
        // Waits for the initial sync, so local wings cannot overwrite the server's before they are fetched.
        if (client.field_1724 == null || !hasInitialSyncCompleted()) return;

        UUID uuid = client.field_1724.method_5667();
        String playerName = client.field_1724.method_5477().getString();

        ClientWingManager.WingData localData = ClientWingManager.getData(uuid);
        if (localData != null) {
            // Only resend if the last sync is older than 30 seconds
            Long lastSync = LAST_SYNC_TIME.get(uuid);
            // E.g. a last sync at 10000 and now 40001 gives 30001 > 30000, so the local data is
            // uploaded again even if it has not changed.
            if (lastSync == null || System.currentTimeMillis() - lastSync > 30000) {
                SyncedWingData syncData = SyncedWingData.fromClientWingData(localData);
                sendWingsToServer(uuid, syncData, playerName, false);
            }
        }
    }

    /**
     * Unlike PlayerWingTracker, this sends every current Citrus player in each round, with no
     * per-player interval.
     */
    private static void syncNearbyPlayersWings() {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;

        List<UUID> nearbyCitrusUsers = new ArrayList<>();

        for (class_1657 player : client.field_1687.method_18456()) {
            if (player == client.field_1724) continue;

            if (ClientRegistrationManager.isPlayerOnlineWithCitrus(player.method_5667())) {
                nearbyCitrusUsers.add(player.method_5667());
            }
        }

        if (!nearbyCitrusUsers.isEmpty()) {
            batchFetchWings(nearbyCitrusUsers);
        }
    }

    /**
     * Package-private; PlayerWingTracker also calls it. Iterating a ConcurrentHashMap while sends
     * modify it does not throw, and a failed send puts the same UUID back, so retries do not grow
     * the map. Names fall back to the UUID string for any player other than field_1724.
     */
    static void retryPendingUpdates() {
        if (PENDING_UPDATES.isEmpty()) return;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        for (Map.Entry<UUID, SyncedWingData> entry : PENDING_UPDATES.entrySet()) {
            String playerName = entry.getKey().equals(client.field_1724.method_5667()) ?
                    client.field_1724.method_5477().getString() :
                    entry.getKey().toString();

            sendWingsToServer(entry.getKey(), entry.getValue(), playerName, false);
        }
    }

    /**
     * Completes with true only on HTTP 200 and stores the same result in serverHealthy; any
     * exception yields false.
     */
    public static CompletableFuture<Boolean> checkServerHealth() {
        long currentTime = System.currentTimeMillis();
        return CompletableFuture.supplyAsync(() -> {
            try {
                URL url = new URI(API_BASE_URL + "/health").toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);

                boolean healthy = conn.getResponseCode() == 200;
                serverHealthy = (conn.getResponseCode() == 200);
                conn.disconnect();
                return healthy;
            } catch (Exception e) {
                serverHealthy = false;
                return false;
            }
        }, class_156.method_18349());
    }

    private static boolean isLocalPlayer(UUID uuid) {
        class_310 client = class_310.method_1551();
        return client.field_1724 != null && client.field_1724.method_5667().equals(uuid);
    }

    /**
     * Drops one UUID's cached data and time but keeps any pending upload or in-flight fetch
     * marker.
     */
    public static void clearCache(UUID uuid) {
        SYNCED_WING_CACHE.remove(uuid);
        LAST_SYNC_TIME.remove(uuid);
    }

    /**
     * Resets every map and both initial-sync flags, so a later getSyncedWings call for field_1724
     * can start a new initial sync; the timer keeps running.
     */
    public static void clearAllCache() {
        SYNCED_WING_CACHE.clear();
        LAST_SYNC_TIME.clear();
        PENDING_UPDATES.clear();
        PENDING_FETCHES.clear();
        hasSentInitialWings = false;
        isInitializing = false;
    }

    /**
     * True only after the initial sync set hasSentInitialWings and no new sync is running;
     * syncLocalPlayerWings waits on this.
     */
    public static boolean hasInitialSyncCompleted() {
        return hasSentInitialWings && !isInitializing;
    }

    public static boolean isInitializing() {
        return isInitializing;
    }

    /**
     * Runs performInitialSync on the calling thread, though its network request still goes to the
     * executor; does nothing once hasSentInitialWings is set.
     */
    public static void forceInitialSync() {
        if (!hasSentInitialWings) {
            isInitializing = true;
            performInitialSync();
        }
    }

    public static boolean isAutoSyncEnabled() {
        return autoSyncEnabled;
    }

    /**
     * Disabling cancels and drops the timer; enabling builds a new one through startAutoSync,
     * which cancels any running timer first.
     */
    public static void setAutoSyncEnabled(boolean enabled) {
        autoSyncEnabled = enabled;
        if (enabled) {
            startAutoSync();
        } else if (syncTimer != null) {
            syncTimer.cancel();
            syncTimer = null;
        }
    }

    /**
     * Checks in priority order, so disabled wins over initializing, which wins over synced.
     */
    public static String getSyncStatus() {
        if (!autoSyncEnabled) return "Disabled";
        if (isInitializing) return "Initializing...";
        if (hasSentInitialWings) return "Synced";
        return "Not synced";
    }
}
