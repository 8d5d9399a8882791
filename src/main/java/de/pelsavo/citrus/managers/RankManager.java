/*
 * Maps player UUIDs to rank strings fetched from the backend and turns them into icon strings.
 * getRankIcon() and getRank() read rankCache and, on a miss, store the placeholder "loading" and
 * start fetchRank() in the background. When the fetch ends it stores the trimmed, lowercased body,
 * or "none" on failure, and queues a nametag rebuild through execute(). refreshRankIfChanged()
 * re-fetches every listed player without clearing the cache.
 */
package de.pelsavo.citrus.managers;

import de.pelsavo.citrus.Client;
import de.pelsavo.citrus.utils.SecurityUtils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_638;

public class RankManager {
    // Map to store UUIDs and their fetched rank status
    public static final ConcurrentHashMap<UUID, String> rankCache = new ConcurrentHashMap<>();
    private static final HttpClient client = HttpClient.newHttpClient();

    public static String getRankIcon(UUID uuid) {
        String rank = rankCache.get(uuid);

        // If the rank isn't here yet, start a background fetch
        if (rank == null) {
            // The placeholder is stored before the fetch starts, so later calls find "loading" and
            // do not start duplicate requests.
            rankCache.put(uuid, "loading");
            fetchRank(uuid);
            return " ";
        }

        if (rank.equals("loading"))
            return " ";

        // Return the specific icon based on the server response
        return switch (rank) {
            case "owner" -> "\uE001";
            case "admin" -> "\uE002";
            case "vip" -> "\uE003";
            case "dev" -> "\uE004";
            case "bughunter" -> "\uE005";
            case "default" -> "\uE099";
            default -> ""; // No icon for unknown ranks
        };
    }

    public static String getRank(UUID uuid) {
        String rank = rankCache.get(uuid);
        if (rank == null) {
            rankCache.put(uuid, "loading");
            fetchRank(uuid);
            return "loading";
        }
        return rank;
    }

    private static void fetchRank(UUID uuid) {
        // runAsync without an executor uses the common pool, and the future is discarded; failures
        // show only as "none" in rankCache.
        CompletableFuture.runAsync(() -> {
            try {
                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(Client.backend("https://api.client-backend.example/rank/" + uuid.toString())))
                        .header("x-daily-key", SecurityUtils.getDailyKey())
                        .GET()
                        .build();

                HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());

                if (response.statusCode() == 200) {
                    String rawRank = response.body().trim().toLowerCase(Locale.ROOT);

                    // Skip the update if the rank hasn't changed
                    if (rawRank.equals(rankCache.get(uuid)))
                        return;

                    Client.debugLog("Received Rank Content: '" + rawRank + "' (Length: " + rawRank.length() + ")");
                    rankCache.put(uuid, rawRank);

                    // Force-refresh the nametag so the new rank appears immediately
                    class_310.method_1551().execute(() -> {
                        class_638 world = class_310.method_1551().field_1687;
                        if (world != null) {
                            class_1657 player = world.method_18470(uuid);
                            if (player != null) {
                                // Re-setting the custom name makes the game rebuild the nametag
                                player.method_5880(player.method_5807());
                                Client.debugLog("Refreshed nametag for: " + player.method_5477().getString());
                            }
                        }
                    });
                } else {
                    rankCache.put(uuid, "none");
                }
            } catch (Exception e) {
                Client.debugLog("Failed to fetch rank: " + e.getMessage());
                rankCache.put(uuid, "none");
            }
        });
    }

    public static void refreshRankIfChanged() {
        class_310 client = class_310.method_1551();
        if (client.method_1562() == null)
            return;

        // Recheck the ranks of everyone in the tab list
        client.method_1562().method_2880().forEach(playerListEntry -> {
            fetchRank(playerListEntry.method_2966().getId());
        });
    }
}
