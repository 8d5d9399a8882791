/*
 * Called each tick, it gathers other Citrus players in field_1687's player list whose last batched
 * request is older than 30 s and passes them in a single call to
 * CosmeticSyncManager.batchFetchCosmetics. Entries for players no longer listed are forgotten once
 * their last request is more than 60 s old, and their cached cosmetics are dropped with them. It
 * also calls retryPendingUpdates at most once a minute.
 */
package de.pelsavo.citrus.cosmetics;

import de.pelsavo.citrus.managers.ClientRegistrationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_310;

public class PlayerCosmeticTracker {
    /**
     * Holds the time each player was last put in a batch, not when they were last seen.
     */
    private static final Map<UUID, Long> LAST_SEEN_PLAYERS = new ConcurrentHashMap<>();
    private static final long SYNC_INTERVAL = 30000;
    /**
     * Starts at class load, so the first retry comes at least 60 s later.
     */
    private static long lastPendingRetry = System.currentTimeMillis();
    
    public static void tick() {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;
        
        List<UUID> citrusUsersToSync = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        
        for (class_1657 player : client.field_1687.method_18456()) {
            UUID uuid = player.method_5667();
            if (player == client.field_1724) continue;
            if (!ClientRegistrationManager.isPlayerOnlineWithCitrus(uuid)) continue;
            
            Long lastSeen = LAST_SEEN_PLAYERS.get(uuid);
            // The time is recorded when the batch is queued, whatever its outcome; for example,
            // with a request at t=0, a tick at t=30.000 s skips the player and one at t=30.001 s
            // requests again.
            if (lastSeen == null || currentTime - lastSeen > SYNC_INTERVAL) {
                citrusUsersToSync.add(uuid);
                LAST_SEEN_PLAYERS.put(uuid, currentTime);
            }
        }
        
        if (!citrusUsersToSync.isEmpty()) {
            CosmeticSyncManager.batchFetchCosmetics(citrusUsersToSync);
        }
        
        // Forget players that left the world a while ago
        Iterator<Map.Entry<UUID, Long>> iterator = LAST_SEEN_PLAYERS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Long> entry = iterator.next();
            UUID uuid = entry.getKey();
            
            // The local player is excluded here as well, so an entry only counts as present while
            // another player with that uuid is listed.
            boolean stillPresent = client.field_1687.method_18456().stream()
                .anyMatch(p -> p.method_5667().equals(uuid) && p != client.field_1724);
                
            // For example, if the last request was at t=0 and the player has left, the entry and
            // the cache stay until the first tick after t=60 s.
            if (!stillPresent && currentTime - entry.getValue() > SYNC_INTERVAL * 2) {
                iterator.remove();
                CosmeticSyncManager.clearCache(uuid);
            }
        }
        
        // Retry pending updates every 60 seconds
        if (currentTime - lastPendingRetry >= 60000) {
            lastPendingRetry = currentTime;
            CosmeticSyncManager.retryPendingUpdates();
        }
    }
}
