/*
 * On each call, scans the players from client.field_1687.method_18456() other than
 * client.field_1724. Every one whom ClientRegistrationManager reports as a Citrus user and who is
 * due a refresh is sent to WingSyncManager in a single batch. The tracker then drops stale entries
 * along with their WingSyncManager cache, and every 60 seconds asks WingSyncManager to retry
 * failed uploads. LAST_SEEN_PLAYERS holds the time each player was last queued, not the last time
 * the player was seen.
 */
package de.pelsavo.citrus.cosmetics.wings.sync;

import de.pelsavo.citrus.managers.ClientRegistrationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_310;

public class PlayerWingTracker {
    private static final Map<UUID, Long> LAST_SEEN_PLAYERS = new ConcurrentHashMap<>();
    private static final long SYNC_INTERVAL = 30000;
    /**
     * Starts at class-load time, so the first retry comes at least 60000 ms after the class is
     * first used.
     */
    private static long lastPendingRetry = System.currentTimeMillis();

    public static void tick() {
        class_310 client = class_310.method_1551();

        // Returns before any map or timer is touched, so nothing expires and no retry happens
        // while either field is null.
        if (client.field_1687 == null || client.field_1724 == null) return;

        // Collect nearby Citrus users that are due for a sync
        List<UUID> citrusUsersToSync = new ArrayList<>();
        long currentTime = System.currentTimeMillis();

        for (class_1657 player : client.field_1687.method_18456()) {
            UUID uuid = player.method_5667();

            if (player == client.field_1724) continue;

            if (!ClientRegistrationManager.isPlayerOnlineWithCitrus(uuid)) continue;

            Long lastSeen = LAST_SEEN_PLAYERS.get(uuid);
            // A player is queued when never recorded or recorded more than 30000 ms ago; e.g.
            // recorded at 10000 and now 40001 gives 30001 > 30000, so the player is queued and the
            // stored time moves to 40001.
            if (lastSeen == null || currentTime - lastSeen > SYNC_INTERVAL) {
                citrusUsersToSync.add(uuid);
                LAST_SEEN_PLAYERS.put(uuid, currentTime);
            }
        }

        // Batch fetch wings for all nearby Citrus users
        if (!citrusUsersToSync.isEmpty()) {
            WingSyncManager.batchFetchWings(citrusUsersToSync);
        }

        // Clean up cache for players who left (after 1 minute)
        Iterator<Map.Entry<UUID, Long>> iterator = LAST_SEEN_PLAYERS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Long> entry = iterator.next();
            UUID uuid = entry.getKey();

            boolean stillPresent = client.field_1687.method_18456().stream()
                    .anyMatch(p -> p.method_5667().equals(uuid) && p != client.field_1724);

            // An entry is removed only when its player is absent and was last queued more than
            // 60000 ms ago; a present Citrus user keeps an entry, because the loop above renews it
            // every 30000 ms.
            if (!stillPresent && currentTime - entry.getValue() > 60000) {
                iterator.remove();
                WingSyncManager.clearCache(uuid);
            }
        }

        // Retry pending wing updates every 60 seconds
        if (currentTime - lastPendingRetry >= 60000) {
            lastPendingRetry = currentTime;
            WingSyncManager.retryPendingUpdates();
        }
    }
}
