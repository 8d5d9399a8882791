/*
 * Keeps per-UUID cape strings in step with a remote HTTP API. A GET on /cape/{uuid} fills a
 * time-stamped cache, a POST on /cape pushes a cape and queues it for retry when it fails, and a
 * POST on /capes/batch hands its results to CapeHandler. init starts a repeating timer and a
 * health check; when the check passes, an initial sync for the UUID of field_1724 either applies
 * the server's cape locally or uploads the local one. All state is static and shared between
 * callers, the class_156.method_18349() executor, the timer thread and tasks queued through
 * class_310.method_1551().execute.
 */
package de.pelsavo.citrus.cosmetics.capes.sync;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import de.pelsavo.citrus.Client;
import de.pelsavo.citrus.cosmetics.capes.CapeHandler;
import de.pelsavo.citrus.managers.ClientRegistrationManager;
import de.pelsavo.citrus.utils.SecurityUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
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

public class CapeSyncManager {
    /**
     * Every request path ("/cape", "/capes/batch", "/health") is appended to this base.
     */
    private static final String API_BASE_URL = Client.backend("https://api.cosmetics-sync.example");
    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Written only by a successful GET with a cape other than "none" and by a successful POST.
     * getSyncedCape treats an entry as fresh for 300000 ms, timed by LAST_SYNC_TIME.
     */
    public static final Map<UUID, String> SYNCED_CAPE_CACHE = new ConcurrentHashMap<>();
    /**
     * Epoch millis of the last successful fetch or upload per UUID. syncLocalPlayerCape also reads
     * it for its 30000 ms upload throttle.
     */
    private static final Map<UUID, Long> LAST_SYNC_TIME = new ConcurrentHashMap<>();
    /**
     * Capes whose POST failed. put overwrites, so only the latest cape per UUID waits, and a later
     * successful POST for that UUID removes it.
     */
    private static final Map<UUID, String> PENDING_UPDATES = new ConcurrentHashMap<>();
    /**
     * UUIDs with a GET in flight, so getSyncedCape does not start a second fetch for the same
     * UUID.
     */
    private static final Set<UUID> PENDING_FETCHES = ConcurrentHashMap.newKeySet();
    /**
     * Set once performInitialSync's fetch completes, whatever its result, or by a successful
     * initial upload. clearAllCache resets it.
     */
    private static boolean hasSentInitialCape = false;
    /**
     * True from init or forceInitialSync until the initial fetch completes, field_1724 is found
     * null, or the health check fails.
     */
    private static boolean isInitializing = false;
    private static boolean serverReachable = true;
    private static long lastServerCheck = 0;
    /**
     * After a failure, shouldTryServer waits this long (30 s) past lastServerCheck before it
     * allows another attempt.
     */
    private static final long SERVER_CHECK_INTERVAL = 30000;
    private static boolean autoSyncEnabled = true;
    private static long lastAutoSyncTime = 0;
    /**
     * Serves both as the timer period and as the minimum gap the timer's run method checks against
     * lastAutoSyncTime.
     */
    private static final long AUTO_SYNC_INTERVAL = 5000;

    /**
     * Written only by checkServerHealth and stays false until a check gets HTTP 200.
     */
    private static boolean serverHealthy = false;

    private static Timer syncTimer;

    public static void init() {
        Client.debugLog("Initializing cape sync...");
        isInitializing = true;
        // The timer starts before the health check resolves, so nearby-player fetches run even
        // when the server is offline. The local upload stays blocked, because
        // hasInitialSyncCompleted stays false in that case.
        startAutoSync();

        // Runs on the executor thread once the health request finishes. Offline clears
        // isInitializing without setting hasSentInitialCape, so a later getSyncedCape for the
        // local UUID calls forceInitialSync.
        checkServerHealth().thenAccept(healthy -> {
            serverReachable = healthy;
            if (healthy) {
                Client.debugLog("Cape sync server is online");
                scheduleInitialSync();
            } else {
                Client.logger.error("Cape sync server is offline");
                isInitializing = false;
            }
        });
    }

    /**
     * If field_1724 is still null, this waits 2000 ms on the executor and tries once.
     * performInitialSync then ends initialization if field_1724 is still null, so nothing here
     * retries again.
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

    /**
     * The server's cape wins: a non-null fetch result is applied locally and nothing is uploaded.
     * Only when the fetch yields null is the local cape sent, and it is skipped when that cape is
     * null or "none".
     */
    private static void performInitialSync() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            isInitializing = false;
            return;
        }

        UUID uuid = client.field_1724.method_5667();
        String playerName = client.field_1724.method_5477().getString();

        Client.debugLog("Performing initial cape sync for " + playerName + " (" + uuid + ")");

        // fetchCapeFromServer yields null for "none", for a missing "cape" field, for a non-200
        // status and for any exception, so an unreachable server also leads to the upload branch.
        fetchCapeFromServer(uuid, playerName, true).thenAccept(serverCape -> {
            if (serverCape != null) {
                Client.debugLog("Server has cape: " + serverCape);
                applyServerCapeToLocal(uuid, serverCape);
            } else {
                String localCape = CapeHandler.getCurrentCapeForLocalPlayer();
                if (localCape != null && !"none".equals(localCape)) {
                    Client.debugLog("Sending local cape to server: " + localCape);
                    sendCapeToServer(uuid, localCape, playerName, true).thenAccept(success -> {
                        if (success) {
                            Client.debugLog("Initial cape sync completed");
                        }
                    });
                } else {
                    Client.debugLog("No local cape to sync");
                }
            }
            // These flags are set as soon as the fetch completes, before any upload started above
            // has finished. hasInitialSyncCompleted can therefore be true while that POST is still
            // running, and forceInitialSync will not repeat the sync even if the upload fails.
            hasSentInitialCape = true;
            isInitializing = false;
        });
    }

    /**
     * Never blocks: it returns a cached cape or null, and a null can start background work so that
     * a later call finds a value. Example: a cape cached at t=0 is returned at t=299999. At
     * t=300000 the call falls through, starts a fetch and returns null.
     */
    public static String getSyncedCape(UUID uuid, String playerName) {
        if (!ClientRegistrationManager.isPlayerOnlineWithCitrus(uuid)) {
            return null;
        }
        if (isInitializing && isLocalPlayer(uuid)) {
            return null;
        }

        if (SYNCED_CAPE_CACHE.containsKey(uuid)) {
            long lastSync = LAST_SYNC_TIME.getOrDefault(uuid, 0L);
            if (System.currentTimeMillis() - lastSync < 300000) {
                return SYNCED_CAPE_CACHE.get(uuid);
            }
        }

        // forceInitialSync runs performInitialSync on this thread, and that method only starts an
        // asynchronous fetch.
        if (isLocalPlayer(uuid) && !hasSentInitialCape && !isInitializing) {
            forceInitialSync();
            return null;
        }

        // A fetch already in flight is not duplicated. Its result reaches SYNCED_CAPE_CACHE, where
        // a later call picks it up.
        if (!PENDING_FETCHES.contains(uuid)) {
            fetchCapeFromServer(uuid, playerName, false);
        }
        return null;
    }

    private static CompletableFuture<String> fetchCapeFromServer(UUID uuid, String playerName, boolean isInitial) {
        // Added before the async task is queued, so a second call made before the task runs
        // already sees the UUID.
        PENDING_FETCHES.add(uuid);

        return CompletableFuture.supplyAsync(() -> {
            HttpURLConnection conn = null;
            try {
                String urlString = API_BASE_URL + "/cape/" + uuid.toString();
                Client.debugLog("Fetching from: " + urlString);

                URL url = new URI(urlString).toURL();
                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("User-Agent", "Minecraft/Citrus");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Accept-Charset", "UTF-8");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setRequestProperty("Connection", "close");

                Client.debugLog("Opening connection with headers: " + conn.getRequestProperties().keySet());

                int responseCode = conn.getResponseCode();
                Client.debugLog("Response code: " + responseCode);

                if (responseCode == 200) {
                    serverReachable = true;
                    try (InputStream is = conn.getInputStream()) {
                        byte[] response = is.readAllBytes();
                        String responseBody = new String(response, StandardCharsets.UTF_8);
                        Client.debugLog("Response: " + responseBody);

                        // An empty or unparsable body throws here or at json.has and ends in the
                        // catch below, which counts as unreachable.
                        JsonObject json = GSON.fromJson(responseBody, JsonObject.class);
                        if (json.has("cape")) {
                            String cape = json.get("cape").getAsString();
                            Client.debugLog("Successfully got cape: " + cape);

                            // A "none" result is not cached and returns null, so an existing cache
                            // entry for the UUID stays as it was.
                            if (!"none".equals(cape)) {
                                SYNCED_CAPE_CACHE.put(uuid, cape);
                                LAST_SYNC_TIME.put(uuid, System.currentTimeMillis());
                                return cape;
                            }
                        }
                    }
                } else {
                    // getErrorStream can be null for some failures, hence the check before reading
                    // it.
                    try (InputStream es = conn.getErrorStream()) {
                        if (es != null) {
                            String errorBody = new String(es.readAllBytes(), StandardCharsets.UTF_8);
                            Client.logger.error("Error response {}", errorBody);
                        }
                    }
                    serverReachable = false;
                    Client.logger.error("Server returned error code {}", responseCode);
                }
            } catch (Exception e) {
                serverReachable = false;
                Client.logger.error("Exception type {}: {}", e.getClass().getName(), e);
                 // The pattern switch only picks a log hint by exception type. The default case
                 // covers every other exception.
                 switch (e) {
                     case ConnectException connectException -> Client.logger.error("Connection refused. Is the server running?");
                     case SocketTimeoutException socketTimeoutException -> Client.logger.error("Connection timeout. Check firewall/network.");
                     case UnknownHostException unknownHostException -> Client.logger.error("Unknown host. Check DNS/network.");
                     default -> Client.logger.error("Error Conneccting to Cape Server {}", String.valueOf(e));
                 }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                // Done in finally so every outcome, including exceptions, frees the UUID for a
                // later fetch.
                PENDING_FETCHES.remove(uuid);
            }
            return null;
        }, class_156.method_18349());
    }

    /**
     * On HTTP 200 the cape is cached with a timestamp and any pending entry is removed. A non-200
     * status or an exception queues the cape in PENDING_UPDATES for retryPendingUpdates. isInitial
     * also sets hasSentInitialCape on success and suppresses logging.
     */
    private static CompletableFuture<Boolean> sendCapeToServer(UUID uuid, String cape, String playerName, boolean isInitial) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                URL url = new URI(API_BASE_URL + "/cape").toURL();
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
                // A null cape goes to the server as "none"; the public overload passes "none" for
                // null, so the maps below never get a null.
                json.addProperty("cape", cape == null ? "none" : cape);
                json.addProperty("playerName", playerName);

                try (OutputStream os = conn.getOutputStream()) {
                    os.write(GSON.toJson(json).getBytes());
                    os.flush();
                }

                int responseCode = conn.getResponseCode();
                // The status is read before disconnect, because the connection is closed straight
                // after.
                conn.disconnect();
                if (responseCode == 200) {
                    serverReachable = true;
                    if (isInitial) {
                        hasSentInitialCape = true;
                    }

                    SYNCED_CAPE_CACHE.put(uuid, cape);
                    LAST_SYNC_TIME.put(uuid, System.currentTimeMillis());
                    PENDING_UPDATES.remove(uuid);

                    if (!isInitial) {
                        Client.debugLog("Successfully synced cape to server: " + cape);
                    }
                    return true;
                } else {
                    serverReachable = false;
                    if (!isInitial) {
                        Client.logger.error("Failed to sync cape to server. HTTP {}", responseCode);
                    }
                    PENDING_UPDATES.put(uuid, cape);
                    return false;
                }
            } catch (Exception e) {
                serverReachable = false;
                if (!isInitial) {
                    Client.logger.error("Failed to send cape to server", e);
                }
                PENDING_UPDATES.put(uuid, cape);
                return false;
            }
        }, class_156.method_18349());
    }

    /**
     * Fire-and-forget: the future is dropped, so callers learn nothing of success. A failed send
     * still lands in PENDING_UPDATES.
     */
    public static void sendCapeToServer(UUID uuid, String cape, String playerName) {
        sendCapeToServer(uuid, cape == null ? "none" : cape, playerName, false);
    }

    /**
     * CapeHandler is called from the task queued through class_310.method_1551().execute, not from
     * the executor thread that delivered the fetch result.
     */
    private static void applyServerCapeToLocal(UUID uuid, String cape) {
        class_310.method_1551().execute(() -> {
            CapeHandler.setLocalPlayerCape(cape, true);

            Client.debugLog("Applied server cape: " + cape);
        });
    }

    /**
     * lastServerCheck is stamped on the calling thread when the check starts, not when the
     * response arrives. The future is true only for HTTP 200; any exception gives false.
     */
    public static CompletableFuture<Boolean> checkServerHealth() {
        lastServerCheck = System.currentTimeMillis();
        return CompletableFuture.supplyAsync(() -> {
            try {
                URL url = new URI(API_BASE_URL + "/health").toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                boolean healthy = conn.getResponseCode() == 200;
                serverHealthy = conn.getResponseCode() == 200;
                conn.disconnect();
                return healthy;
            } catch (Exception e) {
                serverHealthy = false;
                return false;
            }
        }, class_156.method_18349());
    }

    /**
     * Always true while reachable. After a failure it returns true only once more than 30000 ms
     * have passed since lastServerCheck. Example: a check at t=0 and then a failure give false at
     * t=30000 and true at t=30001.
     */
    private static boolean shouldTryServer() {
        if (!serverReachable) {
            long timeSinceLastCheck = System.currentTimeMillis() - lastServerCheck;
            return timeSinceLastCheck > SERVER_CHECK_INTERVAL;
        }
        return true;
    }

    /**
     * False when field_1724 is null, so a null local entity never matches a UUID.
     */
    private static boolean isLocalPlayer(UUID uuid) {
        class_310 client = class_310.method_1551();
        return client.field_1724 != null && client.field_1724.method_5667().equals(uuid);
    }

    /**
     * Sends one POST of {"uuids":[...]} for the UUIDs that pass the Citrus-online check, and sends
     * nothing if none pass. The reply is read as an object keyed by UUID string, each value
     * holding a "cape". Results other than "none" go to CapeHandler.cachePlayerCape, not to
     * SYNCED_CAPE_CACHE. A non-200 reply is ignored without any log.
     */
    public static void batchFetchCapes(List<UUID> uuids) {
        if (uuids.isEmpty()) return;

        final List<UUID> citrusUsers = uuids.stream()
                .filter(ClientRegistrationManager::isPlayerOnlineWithCitrus)
                .toList();

        if (citrusUsers.isEmpty()) return;

        CompletableFuture.runAsync(() -> {
            HttpURLConnection conn = null;
            try {
                URL url = new URI(API_BASE_URL + "/capes/batch").toURL();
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

                        for (String uuidStr : result.keySet()) {
                            // Each entry has its own try, so one bad key or a missing "cape" skips
                            // only that entry.
                            try {
                                UUID uuid = UUID.fromString(uuidStr);
                                JsonObject capeData = result.getAsJsonObject(uuidStr);
                                String cape = capeData.get("cape").getAsString();

                                if (!"none".equals(cape)) {
                                    CapeHandler.cachePlayerCape(uuid, cape);
                                }
                            } catch (Exception e) {
                                Client.logger.error("Invalid UUID in response: {}", uuidStr, e);
                            }
                        }

                        // result.size() counts every key in the reply, including "none" entries
                        // and entries that failed above.
                        Client.debugLog("Fetched capes for " + result.size() + " Citrus users");
                    }
                }
            } catch (Exception e) {
                Client.logger.error("Batch fetch failed", e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }, class_156.method_18349());
    }

    /**
     * Resends every queued cape as a non-initial upload. The name sent is the local name when the
     * UUID is field_1724's and the UUID string otherwise. Entries stay queued until a POST
     * succeeds, and a failed POST puts them back.
     */
    public static void retryPendingUpdates() {
        if (PENDING_UPDATES.isEmpty()) return;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        for (Map.Entry<UUID, String> entry : PENDING_UPDATES.entrySet()) {
            String playerName = entry.getKey().equals(client.field_1724.method_5667())
                    ? client.field_1724.method_5477().getString()
                    : entry.getKey().toString();

            sendCapeToServer(entry.getKey(), entry.getValue(), playerName, false);
        }
    }

    /**
     * Removes only the cached cape and its timestamp. A queued upload or an in-flight fetch for
     * the UUID stays.
     */
    public static void clearCache(UUID uuid) {
        SYNCED_CAPE_CACHE.remove(uuid);
        LAST_SYNC_TIME.remove(uuid);
    }

    /**
     * Also resets both initial-sync flags, so the next getSyncedCape call for the local UUID
     * triggers forceInitialSync again. The timer keeps running.
     */
    public static void clearAllCache() {
        SYNCED_CAPE_CACHE.clear();
        LAST_SYNC_TIME.clear();
        PENDING_UPDATES.clear();
        PENDING_FETCHES.clear();
        hasSentInitialCape = false;
        isInitializing = false;
    }

    public static Map<UUID, String> getAllCapeAssignments() {
        // Returns a copy, so callers can read or change it without touching the shared map.
        return new HashMap<>(SYNCED_CAPE_CACHE);
    }

    public static boolean hasInitialSyncCompleted() {
        return hasSentInitialCape && !isInitializing;
    }

    /**
     * Skips the health check and runs performInitialSync on the calling thread. If field_1724 is
     * null, isInitializing is cleared again at once.
     */
    public static void forceInitialSync() {
        if (!hasSentInitialCape) {
            isInitializing = true;
            performInitialSync();
        }
    }

    /**
     * Cancelling the previous timer means repeated calls from init or setAutoSyncEnabled(true)
     * leave a single timer. The thread is a daemon, so it does not keep the JVM alive. The first
     * run comes after 2000 ms, then every 5000 ms.
     */
    private static void startAutoSync() {
        if (syncTimer != null) {
            syncTimer.cancel();
        }
        syncTimer = new Timer("CapeAutoSync", true);
        syncTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The time check also blocks a timer run that comes right after forceSyncNow.
                // The sync reads the world's players, so it runs on the game thread.
                if (autoSyncEnabled && System.currentTimeMillis() - lastAutoSyncTime >= AUTO_SYNC_INTERVAL) {
                    class_310.method_1551().execute(CapeSyncManager::performAutoSync);
                }
            }
        }, 2000, AUTO_SYNC_INTERVAL);
    }

    /**
     * Does nothing unless both field_1724 and field_1687 are set. The time is stamped before the
     * three steps, so a timer run queued behind this one sees a gap under 5000 ms and skips.
     */
    private static void performAutoSync() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        lastAutoSyncTime = System.currentTimeMillis();

        syncLocalPlayerCape();

        syncNearbyPlayers();

        retryPendingUpdates();
    }

    /**
     * Example: after an upload at t=0 the check is false at t=30000 because the gap must exceed
     * 30000 ms. With 5000 ms timer runs the next upload comes at t=35000. A cape of "none" is
     * never uploaded here.
     */
    private static void syncLocalPlayerCape() {
        class_310 client = class_310.method_1551();
        // Waits for the initial sync, so a local pick made meanwhile cannot overwrite the server's cape.
        if (client.field_1724 == null || !hasInitialSyncCompleted()) return;

        UUID uuid = client.field_1724.method_5667();
        String playerName = client.field_1724.method_5477().getString();

        String currentCape = CapeHandler.getCurrentCapeForLocalPlayer();

        if (currentCape != null && !"none".equals(currentCape)) {
            Long lastSync = LAST_SYNC_TIME.get(uuid);

            if (lastSync == null || (System.currentTimeMillis() - lastSync) > 30000) {
                sendCapeToServer(uuid, currentCape, playerName, false);
            }
        }
    }

    /**
     * Fetches every listed Citrus user except field_1724 on each run. Unlike PlayerCapeTracker,
     * this step has no per-UUID throttle.
     */
    private static void syncNearbyPlayers() {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;

        List<UUID> nearbyCitrusUsers = new ArrayList<>();

        for (class_1657 player : client.field_1687.method_18456()) {
            if (player == client.field_1724) continue;

            if (!ClientRegistrationManager.isPlayerOnlineWithCitrus(player.method_5667())) continue;

            nearbyCitrusUsers.add(player.method_5667());
        }

        if (!nearbyCitrusUsers.isEmpty()) {
            batchFetchCapes(nearbyCitrusUsers);
        }
    }

    /**
     * Enabling restarts the timer with a fresh 2000 ms delay. Disabling cancels it, and the flag
     * also stops any run already scheduled.
     */
    public static void setAutoSyncEnabled(boolean enabled) {
        autoSyncEnabled = enabled;
        if (enabled) {
            startAutoSync();
            Client.debugLog("Auto-sync enabled (every 5 seconds)");
        } else {
            if (syncTimer != null) {
                syncTimer.cancel();
                syncTimer = null;
            }
            Client.debugLog("Auto-sync disabled");
        }
    }

    public static boolean isAutoSyncEnabled() {
        return autoSyncEnabled;
    }

    public static void forceSyncNow() {
        // Backdates the last-sync time so the status reads as due. performAutoSync is then handed
        // to the game thread and stamps the current time itself.
        lastAutoSyncTime = System.currentTimeMillis() - AUTO_SYNC_INTERVAL;
        // performAutoSync does not check autoSyncEnabled, so this runs even while auto-sync is
        // disabled.
        class_310.method_1551().execute(CapeSyncManager::performAutoSync);
    }

    /**
     * Example: a sync 3200 ms ago gives "next sync in 1.8s", and one under 1000 ms ago gives "just
     * synced". Overdue times clamp to 0.0s; after forceSyncNow the status shows that until
     * performAutoSync runs.
     */
    public static String getAutoSyncStatus() {
        if (!autoSyncEnabled) {
            return "disabled";
        }

        long timeSinceLastSync = System.currentTimeMillis() - lastAutoSyncTime;
        long timeUntilNextSync = Math.max(0, AUTO_SYNC_INTERVAL - timeSinceLastSync);

        if (timeSinceLastSync < 1000) {
            return "just synced";
        } else {
            return String.format("next sync in %.1fs", timeUntilNextSync / 1000.0);
        }
    }

    /**
     * Reflects only the latest checkServerHealth result; other requests do not change it.
     */
    public static boolean isServerHealthy() {
        return serverHealthy;
    }
}
