/*
 * Each tick batch-fetches capes for other Citrus-online entries in field_1687.method_18456(), at
 * most once per 30000 ms per UUID. It drops tracking and CapeSyncManager's cache for UUIDs absent
 * for over 60000 ms, and triggers retryPendingUpdates every 60000 ms.
 */
package de.pelsavo.citrus.cosmetics.capes.sync;

import de.pelsavo.citrus.managers.ClientRegistrationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_310;

public class PlayerCapeTracker {
    private static final Map<UUID, Long> LAST_SEEN_PLAYERS = new ConcurrentHashMap<>();
    private static final long SYNC_INTERVAL = 30000;
    /**
     * Set at class load, so the first retry comes 60 s after loading, not on the first tick.
     */
    private static long lastPendingRetry = System.currentTimeMillis();

    public static void tick() {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;

        List<UUID> citrusUsersToSync = new ArrayList<>();
        long currentTime = System.currentTimeMillis();

        for (class_1657 player : client.field_1687.method_18456()) {
            UUID uuid = player.method_5667();
            if (player == client.field_1724 || !ClientRegistrationManager.isPlayerOnlineWithCitrus(uuid)) {
                continue;
            }

            Long lastSeen = LAST_SEEN_PLAYERS.get(uuid);
            // Example: first seen at t=0, so fetched at once; the next fetch is on the first tick
            // after t=30000.
            if (lastSeen == null || (currentTime - lastSeen) > SYNC_INTERVAL) {
                citrusUsersToSync.add(uuid);
                LAST_SEEN_PLAYERS.put(uuid, currentTime);
            }
        }

        if (!citrusUsersToSync.isEmpty()) {
            CapeSyncManager.batchFetchCapes(citrusUsersToSync);
        }

        Iterator<Map.Entry<UUID, Long>> iterator = LAST_SEEN_PLAYERS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Long> entry = iterator.next();
            UUID uuid = entry.getKey();

            boolean stillPresent = client.field_1687.method_18456().stream()
                    .anyMatch(p -> p.method_5667().equals(uuid) && p != client.field_1724);

            // The stored time is the last fetch, not the last sighting. Example: fetched at t=0
            // and gone at t=10000, the entry is dropped on the first tick after t=60000.
            if (!stillPresent && (currentTime - entry.getValue()) > 60000) {
                iterator.remove();
                CapeSyncManager.clearCache(uuid);
            }
        }

        // Retry pending updates every 60 seconds
        if (currentTime - lastPendingRetry >= 60000) {
            lastPendingRetry = currentTime;
            CapeSyncManager.retryPendingUpdates();
        }
    }
}
