/*
 * Fetches a rank name for a UUID, then fetches that rank's PNG icon, registers it as a texture and
 * caches the identifier per rank. The work runs in CompletableFuture.supplyAsync on the common
 * pool. Texture registration is handed to class_310.method_1551().execute, so the returned
 * identifier can complete before registration has run. Any exception is logged and yields null.
 */
package de.pelsavo.citrus.utils.texture;

import de.pelsavo.citrus.Client;
import de.pelsavo.citrus.utils.SecurityUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public class IconLoaderComponent {

    private static final String MOD_ID = "citrus";
    /**
     * Keyed by the trimmed, lower-cased rank string, so UUIDs that share a rank reuse one texture;
     * a concurrent map because lookups run on pool threads.
     */
    private static final Map<String, class_2960> CACHE = new ConcurrentHashMap<>();

    /**
     * Async function that returns the Rank Icon of a given UUID.
     * @return Identifier of the texture or null if an Error occurred
     * */
    public static CompletableFuture<class_2960> getRankTexture(String uuid){
        return CompletableFuture.supplyAsync(() -> {
            try {
                final URL rankUrl = new URI(Client.backend("https://api.mod-service.example/rank/" + uuid)).toURL();
                final var conn = (HttpURLConnection) rankUrl.openConnection();
                conn.setRequestMethod("GET");

                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());

                final String rank;
                try (InputStream is = conn.getInputStream(); var scanner = new Scanner(is)) {
                    // The \A delimiter makes next() return the whole body as one token, and
                    // trimming plus ROOT lower-casing normalise it, e.g. " Gold\n" becomes "gold";
                    // an empty body makes next() throw, which ends in the catch.
                    rank = scanner.useDelimiter("\\A").next().trim().toLowerCase(Locale.ROOT);
                }
                conn.disconnect();

                // Check if we already have this texture loaded
                if (CACHE.containsKey(rank)) {
                    return CACHE.get(rank);
                }


                final URL iconUrl = new URI(Client.backend("https://cdn.mod-service.example/ranks/" + rank + ".png")).toURL();
                try (InputStream is = iconUrl.openStream()) {
                    final class_1011 image = class_1011.method_4309(is);
                    final class_1043 texture = new class_1043(image);

                    // The identifier path embeds the rank, so each distinct rank maps to its own
                    // texture id under the citrus namespace.
                    final class_2960 textureId = class_2960.method_60655(MOD_ID, "ranks/" + rank);
                    class_310.method_1551().execute(() ->
                            class_310.method_1551().method_1531().method_4616(textureId, texture)
                    );

                    CACHE.put(rank, textureId);
                    return textureId;
                }

            } catch (Exception e) {
                Client.logger.error("Failed to get rank texture for UUID: {}", uuid, e);
                return null;
            }
        });
    }
}
