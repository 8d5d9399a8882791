/*
 * Keeps each player's wing, hat and halo choices in step with a remote cosmetics service over
 * HTTP. init starts a repeating timer and an initial sync: the local player's data is fetched
 * first and applied locally if the server has some, otherwise the local settings are uploaded.
 * After that the timer compares local settings with SYNCED_COSMETIC_CACHE and uploads any
 * difference, while other players' data comes in through getSyncedCosmetics or batchFetchCosmetics
 * and is treated as fresh for five minutes. Failed uploads wait in PENDING_UPDATES until
 * retryPendingUpdates resends them, and the static maps and flags are shared by the game thread,
 * the timer thread and the async executor.
 */
package de.pelsavo.citrus.cosmetics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.pelsavo.citrus.Client;
import de.pelsavo.citrus.managers.ClientRegistrationManager;
import de.pelsavo.citrus.utils.SecurityUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_156;
import net.minecraft.class_310;

public class CosmeticSyncManager {
    /**
     * Request paths /cosmetics, /cosmetics/{uuid} and /cosmetics/batch are appended to this base.
     */
    private static final String API_BASE_URL = Client.backend("https://api.sync-host.example");
    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Latest known data per player, written after every successful GET, POST or batch reply;
     * public, so it can be read outside this class.
     */
    public static final Map<UUID, SyncedCosmeticData> SYNCED_COSMETIC_CACHE = new ConcurrentHashMap<>();
    /**
     * Time in milliseconds of each uuid's last cache write; getSyncedCosmetics treats entries
     * 300000 ms or older as stale.
     */
    private static final Map<UUID, Long> LAST_SYNC_TIME = new ConcurrentHashMap<>();
    /**
     * Uploads that got a non-200 reply or threw, keyed by uuid so a newer failure replaces the
     * older one; an entry is removed only by a successful upload for that uuid.
     */
    private static final Map<UUID, SyncedCosmeticData> PENDING_UPDATES = new ConcurrentHashMap<>();

    /**
     * UUIDs with a single-player GET in flight, so getSyncedCosmetics does not start a second one;
     * the fetch removes its uuid in a finally block on every outcome.
     */
    private static final Set<UUID> PENDING_FETCHES = ConcurrentHashMap.newKeySet();

    /**
     * Together with isInitializing, this decides hasInitialSyncCompleted, which gates the
     * automatic upload of local settings.
     */
    private static boolean hasSentInitialCosmetics = false;
    /**
     * While true, getSyncedCosmetics returns null for the local player and the timer does not
     * upload local settings.
     */
    private static boolean isInitializing = false;
    private static boolean autoSyncEnabled = true;
    /**
     * Daemon timer that drives performAutoSync; replaced by startAutoSync and set to null when
     * auto sync is turned off.
     */
    private static Timer syncTimer;

    /**
     * Wire form of one player's cosmetics; every type defaults to "none" and every flag to
     * visible, and these defaults stay for any key the server leaves out.
     */
    public static class SyncedCosmeticData {
        public String wingType = "none";
        public boolean wingsVisible = true;
        public String hatType = "none";
        public boolean hatVisible = true;
        public String haloType = "none";
        public boolean haloVisible = true;

        /**
         * Uses the same six keys that fromJson reads, so toJson followed by fromJson returns equal
         * values.
         */
        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("wingType", wingType);
            json.addProperty("wingsVisible", wingsVisible);
            json.addProperty("hatType", hatType);
            json.addProperty("hatVisible", hatVisible);
            json.addProperty("haloType", haloType);
            json.addProperty("haloVisible", haloVisible);
            return json;
        }

        /**
         * Overwrites only the fields whose key is present, so {"hatType":"x"} gives hat x, wings
         * and halo "none", all visible; a value of the wrong kind throws, and the callers' catch
         * blocks log it.
         */
        public static SyncedCosmeticData fromJson(JsonObject json) {
            SyncedCosmeticData data = new SyncedCosmeticData();
            if (json.has("wingType")) data.wingType = json.get("wingType").getAsString();
            if (json.has("wingsVisible")) data.wingsVisible = json.get("wingsVisible").getAsBoolean();
            if (json.has("hatType")) data.hatType = json.get("hatType").getAsString();
            if (json.has("hatVisible")) data.hatVisible = json.get("hatVisible").getAsBoolean();
            if (json.has("haloType")) data.haloType = json.get("haloType").getAsString();
            if (json.has("haloVisible")) data.haloVisible = json.get("haloVisible").getAsBoolean();
            return data;
        }

        /**
         * Maps activeWings to wingType, activeHat to hatType and activeHalo to haloType along with
         * their visibility flags; toClientCosmeticData below does the reverse mapping.
         */
        public static SyncedCosmeticData fromClientCosmeticData(ClientCosmeticManager.PlayerCosmeticData clientData) {
            SyncedCosmeticData data = new SyncedCosmeticData();
            data.wingType = clientData.activeWings;
            data.wingsVisible = clientData.wingsVisible;
            data.hatType = clientData.activeHat;
            data.hatVisible = clientData.hatVisible;
            data.haloType = clientData.activeHalo;
            data.haloVisible = clientData.haloVisible;
            return data;
        }

        public ClientCosmeticManager.PlayerCosmeticData toClientCosmeticData() {
            ClientCosmeticManager.PlayerCosmeticData data = new ClientCosmeticManager.PlayerCosmeticData();
            data.activeWings = wingType;
            data.wingsVisible = wingsVisible;
            data.activeHat = hatType;
            data.hatVisible = hatVisible;
            data.activeHalo = haloType;
            data.haloVisible = haloVisible;
            return data;
        }
    }

    /**
     * isInitializing is raised before the timer starts so that neither the first tick (after 5 s)
     * nor getSyncedCosmetics pushes local settings before the server's data has been fetched.
     */
    public static void init() {
        Client.debugLog("Initializing cosmetic sync...");
        isInitializing = true;
        startAutoSync();
        scheduleInitialSync();
    }

    /**
     * If no local player exists yet, this waits 2 s on the executor thread and tries only once
     * more; if the player is still absent, performInitialSync clears isInitializing and gives up.
     */
    private static void scheduleInitialSync() {
        class_310 client = class_310.method_1551();

        if (client.field_1724 != null) {
            performInitialSync();
        } else {
            // Give the player a moment to join before trying again
            class_156.method_18349().execute(() -> {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and still goes on to attempt the sync.
                    Thread.currentThread().interrupt();
                }
                performInitialSync();
            });
        }
    }

    /**
     * Ends the initializing state at once when there is no local player, so getSyncedCosmetics can
     * later call forceInitialSync.
     */
    private static void performInitialSync() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            isInitializing = false;
            return;
        }

        UUID uuid = client.field_1724.method_5667();
        String playerName = client.field_1724.method_5477().getString();

        Client.debugLog("Performing initial cosmetic sync for " + playerName);

        // Server data wins; if there is none, upload the local settings instead
        fetchCosmeticsFromServer(uuid, playerName, true).thenAccept(serverData -> {
            // A null result covers a non-200 reply, a network error and a parse error alike, so
            // any of these leads to uploading the local settings.
            if (serverData != null) {
                applyServerCosmeticsToLocal(uuid, serverData);
            } else {
                ClientCosmeticManager.PlayerCosmeticData localData = ClientCosmeticManager.getData(uuid);
                if (localData != null) {
                    SyncedCosmeticData syncData = SyncedCosmeticData.fromClientCosmeticData(localData);
                    sendCosmeticsToServer(uuid, syncData, playerName, true);
                }
            }

            // Runs right after the upload is started, not after it finishes, so the initial sync
            // counts as done whatever the upload's result; a failed upload is resent from
            // PENDING_UPDATES.
            hasSentInitialCosmetics = true;
            isInitializing = false;
        });
    }

    /**
     * Returns only fresh cached data; in every other case it returns null and at most starts a
     * background fetch whose result reaches the cache for a later call. For example, data cached
     * at t=0 is returned at t=299 s, while a call at t=300 s starts a refetch and returns null.
     */
    public static SyncedCosmeticData getSyncedCosmetics(UUID uuid, String playerName) {
        if (!ClientRegistrationManager.isPlayerOnlineWithCitrus(uuid)) {
            return null;
        }

        if (isInitializing && isLocalPlayer(uuid)) {
            return null;
        }

        // Cached entries stay valid for five minutes
        if (SYNCED_COSMETIC_CACHE.containsKey(uuid)) {
            long lastSync = LAST_SYNC_TIME.getOrDefault(uuid, 0L);
            if (System.currentTimeMillis() - lastSync < 300000) {
                return SYNCED_COSMETIC_CACHE.get(uuid);
            }
        }

        // The local player never completed the initial sync, for example after clearAllCache, so
        // the initial sync runs instead of a plain fetch.
        if (isLocalPlayer(uuid) && !hasSentInitialCosmetics && !isInitializing) {
            forceInitialSync();
            return null;
        }

        // The returned future is ignored here; the cache is this call's only output.
        if (!PENDING_FETCHES.contains(uuid)) {
            fetchCosmeticsFromServer(uuid, playerName, false);
        }

        return null;
    }

    /**
     * Runs a GET with 10 s connect and read timeouts on the class_156.method_18349() executor; a
     * 200 reply is parsed, cached, timestamped and returned, and any other status or exception
     * yields null.
     */
    private static CompletableFuture<SyncedCosmeticData> fetchCosmeticsFromServer(UUID uuid, String playerName, boolean isInitial) {
        // Added before the task is queued, so a second call arriving before the task starts
        // already sees the fetch as in flight.
        PENDING_FETCHES.add(uuid);

        return CompletableFuture.supplyAsync(() -> {
            try {
                String urlString = API_BASE_URL + "/cosmetics/" + uuid.toString();
                URL url = new URI(urlString).toURL();

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // Every request in this class sends the value from SecurityUtils.getDailyKey in
                // the x-daily-key header.
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());

                if (conn.getResponseCode() == 200) {
                    try (InputStream is = conn.getInputStream()) {
                        String responseBody = new String(is.readAllBytes(), StandardCharsets.UTF_8);
                        JsonObject json = GSON.fromJson(responseBody, JsonObject.class);

                        SyncedCosmeticData cosmeticData = SyncedCosmeticData.fromJson(json);
                        SYNCED_COSMETIC_CACHE.put(uuid, cosmeticData);
                        LAST_SYNC_TIME.put(uuid, System.currentTimeMillis());

                        return cosmeticData;
                    }
                }
            } catch (Exception e) {
                Client.logger.error("Exception fetching cosmetics: {}", e.getMessage());
            } finally {
                PENDING_FETCHES.remove(uuid);
            }

            return null;
        }, class_156.method_18349());
    }

    /**
     * POSTs {"uuid", "playerName", "cosmetics"} with 3 s timeouts. On 200 the sent data becomes
     * the cache entry, so syncLocalPlayerCosmetics finds no difference on its next tick; on any
     * other status or an exception, the data is queued in PENDING_UPDATES.
     */
    public static void sendCosmeticsToServer(UUID uuid, SyncedCosmeticData cosmeticData, String playerName, boolean isInitial) {
        CompletableFuture.runAsync(() -> {
            try {
                URL url = new URI(API_BASE_URL + "/cosmetics").toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setDoOutput(true);
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);

                JsonObject json = new JsonObject();
                json.addProperty("uuid", uuid.toString());
                json.addProperty("playerName", playerName);
                json.add("cosmetics", cosmeticData.toJson());

                try (OutputStream os = conn.getOutputStream()) {
                    os.write(GSON.toJson(json).getBytes());
                }

                if (conn.getResponseCode() == 200) {
                    if (isInitial) {
                        hasSentInitialCosmetics = true;
                    }

                    SYNCED_COSMETIC_CACHE.put(uuid, cosmeticData);
                    LAST_SYNC_TIME.put(uuid, System.currentTimeMillis());
                    PENDING_UPDATES.remove(uuid);

                    Client.debugLog("Successfully synced cosmetics to server for " + playerName);
                } else {
                    PENDING_UPDATES.put(uuid, cosmeticData);
                    Client.logger.error("Failed to sync cosmetics. HTTP {}", conn.getResponseCode());
                }
            } catch (Exception e) {
                Client.logger.error("Failed to send cosmetics to server", e);
                PENDING_UPDATES.put(uuid, cosmeticData);
            }
        }, class_156.method_18349());
    }

    /**
     * Does nothing when there is no local player, since the name is taken from it; the uuid is
     * still used exactly as passed.
     */
    public static void sendCosmeticsToServer(UUID uuid, ClientCosmeticManager.PlayerCosmeticData clientData) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            sendCosmeticsToServer(uuid, clientData, client.field_1724.method_5477().getString());
        }
    }

    public static void sendCosmeticsToServer(UUID uuid, ClientCosmeticManager.PlayerCosmeticData clientData, String playerName) {
        SyncedCosmeticData syncData = SyncedCosmeticData.fromClientCosmeticData(clientData);
        sendCosmeticsToServer(uuid, syncData, playerName, false);
    }

    /**
     * Runs through class_310's execute rather than on the fetch thread, copies the server values
     * into the object held by ClientCosmeticManager and then saves it.
     */
    private static void applyServerCosmeticsToLocal(UUID uuid, SyncedCosmeticData cosmeticData) {
        class_310.method_1551().execute(() -> {
            ClientCosmeticManager.PlayerCosmeticData localData = ClientCosmeticManager.getData(uuid);
            ClientCosmeticManager.PlayerCosmeticData serverData = cosmeticData.toClientCosmeticData();

            localData.activeWings = serverData.activeWings;
            localData.wingsVisible = serverData.wingsVisible;
            localData.activeHat = serverData.activeHat;
            localData.hatVisible = serverData.hatVisible;
            localData.activeHalo = serverData.activeHalo;
            localData.haloVisible = serverData.haloVisible;

            ClientCosmeticManager.save();
            Client.debugLog("Applied server cosmetics for " + uuid);
        });
    }

    /**
     * Sends one POST with {"uuids":[...]} for the given players that ClientRegistrationManager
     * reports as online with Citrus. It expects a JSON object keyed by uuid string with a
     * cosmetics object as each value, and parses each entry separately, so a bad entry is logged
     * and skipped without losing the rest. Nothing happens for an empty list or one with no Citrus
     * users.
     */
    public static void batchFetchCosmetics(List<UUID> uuids) {
        if (uuids.isEmpty()) return;

        List<UUID> citrusUsers = uuids.stream()
                .filter(ClientRegistrationManager::isPlayerOnlineWithCitrus)
                .toList();

        if (citrusUsers.isEmpty()) return;

        CompletableFuture.runAsync(() -> {
            try {
                URL url = new URI(API_BASE_URL + "/cosmetics/batch").toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setDoOutput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                JsonObject json = new JsonObject();
                JsonArray uuidArray = new JsonArray();
                for (UUID uuid : citrusUsers) {
                    uuidArray.add(uuid.toString());
                }
                json.add("uuids", uuidArray);

                try (OutputStream os = conn.getOutputStream()) {
                    os.write(GSON.toJson(json).getBytes());
                }

                if (conn.getResponseCode() == 200) {
                    try (InputStream is = conn.getInputStream()) {
                        String response = new String(is.readAllBytes(), StandardCharsets.UTF_8);
                        JsonObject result = GSON.fromJson(response, JsonObject.class);

                        for (String uuidStr : result.keySet()) {
                            try {
                                UUID uuid = UUID.fromString(uuidStr);
                                JsonObject cosmeticDataJson = result.getAsJsonObject(uuidStr);
                                SyncedCosmeticData cosmeticData = SyncedCosmeticData.fromJson(cosmeticDataJson);

                                SYNCED_COSMETIC_CACHE.put(uuid, cosmeticData);
                                LAST_SYNC_TIME.put(uuid, System.currentTimeMillis());
                            } catch (Exception e) {
                                Client.logger.error("Invalid UUID in cosmetics response: {}", uuidStr);
                            }
                        }
                        // result.size() counts every returned key, including any skipped as
                        // invalid.
                        Client.debugLog("Batch fetched cosmetics for " + result.size() + " users");
                    }
                }
            } catch (Exception e) {
                Client.logger.error("Batch cosmetics fetch failed", e);
            }
        }, class_156.method_18349());
    }

    /**
     * Cancelling the old timer keeps at most one running; the first run comes after 5 s and later
     * runs every 10 s at a fixed rate.
     */
    private static void startAutoSync() {
        if (syncTimer != null) {
            syncTimer.cancel();
        }

        syncTimer = new Timer("CosmeticAutoSync", true);
        syncTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Checked on every tick, so clearing autoSyncEnabled or having no local player
                // pauses syncing while the timer keeps running.
                if (autoSyncEnabled && class_310.method_1551().field_1724 != null) {
                    performAutoSync();
                }
            }
        }, 5000, 10000);
    }

    /**
     * Local changes are sent before queued retries are resent.
     */
    private static void performAutoSync() {
        syncLocalPlayerCosmetics();
        retryPendingUpdates();
    }

    private static void syncLocalPlayerCosmetics() {
        class_310 client = class_310.method_1551();
        // Waits for the initial sync, so local settings cannot overwrite the server's before they are fetched.
        if (client.field_1724 == null || !hasInitialSyncCompleted()) return;

        UUID uuid = client.field_1724.method_5667();
        ClientCosmeticManager.PlayerCosmeticData localData = ClientCosmeticManager.getData(uuid);

        if (localData != null) {
            SyncedCosmeticData cachedData = SYNCED_COSMETIC_CACHE.get(uuid);

            // Compares against the last data known to be on the server; for example, local wings
            // changed from "none" to another id while the cache still holds "none" trigger an
            // upload, and so does a missing cache entry.
            boolean needsSync = cachedData == null ||
                    !cachedData.wingType.equals(localData.activeWings) ||
                    cachedData.wingsVisible != localData.wingsVisible ||
                    !cachedData.hatType.equals(localData.activeHat) ||
                    cachedData.hatVisible != localData.hatVisible ||
                    !cachedData.haloType.equals(localData.activeHalo) ||
                    cachedData.haloVisible != localData.haloVisible;

            if (needsSync) {
                sendCosmeticsToServer(uuid, localData);
            }
        }
    }

    /**
     * Package-private so PlayerCosmeticTracker can call it as well. Each queued entry is resent
     * without being removed first and leaves the queue only when its upload returns 200; for
     * players other than the local one, the uuid string is sent as the name.
     */
    static void retryPendingUpdates() {
        if (PENDING_UPDATES.isEmpty()) return;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        for (Map.Entry<UUID, SyncedCosmeticData> entry : PENDING_UPDATES.entrySet()) {
            String playerName = entry.getKey().equals(client.field_1724.method_5667())
                    ? client.field_1724.method_5477().getString()
                    : entry.getKey().toString();
            sendCosmeticsToServer(entry.getKey(), entry.getValue(), playerName, false);
        }
    }

    private static boolean isLocalPlayer(UUID uuid) {
        class_310 client = class_310.method_1551();
        return client.field_1724 != null && client.field_1724.method_5667().equals(uuid);
    }

    /**
     * Unlike clearAllCache, this leaves PENDING_UPDATES, PENDING_FETCHES and the initial-sync
     * flags untouched.
     */
    public static void clearCache(UUID uuid) {
        SYNCED_COSMETIC_CACHE.remove(uuid);
        LAST_SYNC_TIME.remove(uuid);
    }

    /**
     * Resetting both flags makes the next getSyncedCosmetics call for the local player start
     * forceInitialSync again.
     */
    public static void clearAllCache() {
        SYNCED_COSMETIC_CACHE.clear();
        LAST_SYNC_TIME.clear();
        PENDING_UPDATES.clear();
        PENDING_FETCHES.clear();
        hasSentInitialCosmetics = false;
        isInitializing = false;
    }

    public static boolean hasInitialSyncCompleted() {
        return hasSentInitialCosmetics && !isInitializing;
    }

    public static boolean isInitializing() {
        return isInitializing;
    }

    /**
     * Does nothing once hasSentInitialCosmetics is set; otherwise the local player's data is
     * withheld by getSyncedCosmetics until the fetch callback clears isInitializing.
     */
    public static void forceInitialSync() {
        if (!hasSentInitialCosmetics) {
            isInitializing = true;
            performInitialSync();
        }
    }

    public static boolean isAutoSyncEnabled() {
        return autoSyncEnabled;
    }

    /**
     * Enabling always restarts the timer, so the next tick again comes 5 s later.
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
     * The checks run in this order, so a disabled sync reports "Disabled" even while initializing.
     */
    public static String getSyncStatus() {
        if (!autoSyncEnabled) return "Disabled";
        if (isInitializing) return "Initializing...";
        if (hasSentInitialCosmetics) return "Synced";
        return "Not synced";
    }
}
