/*
 * Decides which cape to show for each player running this client, downloads that cape's image from
 * a CDN and registers it as a texture. fetchCapeListFromCDN parses an XML listing, or falls back
 * to loadDefaultCapes, to fill AVAILABLE_CAPES. getCapes asks getCapeForPlayer for a name, which
 * comes from a local override, a remembered choice, a synced choice or a hash-derived default.
 * Missing textures go through startCapeLoading on a background executor and then
 * scheduleTextureCreation, which fills CAPE_CACHE. CAPE_CACHE, LOADING_CAPES and FAILED_CAPES
 * track each cape name's load state, and PLAYER_CAPES holds per-player choices, all shared across
 * threads.
 */
package de.pelsavo.citrus.cosmetics.capes;

import de.pelsavo.citrus.Client;
import de.pelsavo.citrus.cosmetics.capes.sync.CapeSyncManager;
import de.pelsavo.citrus.managers.ClientRegistrationManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CapeHandler {
    /**
     * Keyed by cape name; an entry exists only after its texture has been registered, so getCapes
     * can use its id at once.
     */
    private static final Map<String, CapeEntry> CAPE_CACHE = new ConcurrentHashMap<>();
    /**
     * Values may be the literal "none", meaning a pinned "no cape" choice rather than an unknown
     * one.
     */
    private static final Map<UUID, String> PLAYER_CAPES = new ConcurrentHashMap<>();
    /**
     * Names whose download or texture creation is in flight, so repeated getCapes calls do not
     * start the same download twice.
     */
    private static final Set<String> LOADING_CAPES = ConcurrentHashMap.newKeySet();
    /**
     * Names that failed once; they are not tried again until retryFailedCapes or clearCache
     * empties this set.
     */
    private static final Set<String> FAILED_CAPES = ConcurrentHashMap.newKeySet();
    /**
     * null means no override; the string "none" means the local player explicitly chose no cape.
     */
    private static String localCapeOverride = null;
    private static boolean overrideFromSync = false;
    private static final String CDN_BASE_URL = Client.backend("https://cdn.capehost.example/capes/");
    /**
     * Replaced as a whole rather than changed in place; the default is a fixed-size list, so
     * callers get copies from getAvailableCapes.
     */
    private static List<String> AVAILABLE_CAPES = new ArrayList<>();
    /**
     * Set by both the parse path and the default path; together with isInitialized it gates
     * ensureCapeListFetched.
     */
    private static boolean capesListFetched = false;
    private static boolean isInitialized = false;
    private static final String MOD_ID = "citrus";

    /**
     * Keeps the texture object as well as its id so clearCache can close every texture it drops.
     */
    private static class CapeEntry {
        final class_2960 textureId;
        final class_1043 texture;
        final long loadTime;

        CapeEntry(class_2960 textureId, class_1043 texture) {
            this.textureId = textureId;
            this.texture = texture;
            this.loadTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns at once; the GET runs on the class_156.method_18349() executor. A 200 response goes
     * to the parser, and any other status or any exception uses the default list, so every
     * finished run sets capesListFetched.
     */
    public static void fetchCapeListFromCDN() {
        Client.debugLog("Fetching cape list from CDN...");

        CompletableFuture.runAsync(() -> {
            try {
                URL url = new URI(CDN_BASE_URL).toURL();
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);

                int responseCode = connection.getResponseCode();

                if (responseCode == 200) {
                    try (InputStream stream = connection.getInputStream()) {
                        byte[] xmlData = stream.readAllBytes();
                        parseCapeListFromXML(xmlData);
                    }
                } else {
                    Client.logger.error("Failed to fetch cape list. HTTP {}", responseCode);
                    loadDefaultCapes();
                }
                connection.disconnect();
            } catch (Exception e) {
                Client.logger.error("Error fetching cape list", e);
                loadDefaultCapes();
            }
        }, class_156.method_18349());
    }

    /**
     * Every Key element whose text ends in ".png", in any case, becomes a cape name with the last
     * four characters cut off, so "strick.png" gives "strick". Any path prefix in the key stays
     * part of the name.
     */
    private static void parseCapeListFromXML(byte[] xmlData) {
        try {
            List<String> discoveredCapes = new ArrayList<>();

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The listing comes from the network, so DTDs and external entities are refused
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new ByteArrayInputStream(xmlData));

            NodeList keyNodes = doc.getElementsByTagName("Key");

            for (int i = 0; i < keyNodes.getLength(); i++) {
                Node node = keyNodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    String keyValue = node.getTextContent().trim();

                    if (keyValue.toLowerCase().endsWith(".png")) {
                        String capeName = keyValue.substring(0, keyValue.length() - 4);
                        discoveredCapes.add(capeName);
                        Client.debugLog("Found cape: " + capeName + " (file: " + keyValue + ")");
                    }
                }
            }

            // A listing with no PNG keys is treated like a failed fetch, so AVAILABLE_CAPES is
            // never left empty by this path.
            if (discoveredCapes.isEmpty()) {
                Client.logger.error("No PNG files found in CDN response");
                loadDefaultCapes();
            } else {
                // The local player's cape is only preloaded after the list is in place, because
                // its hash-derived default needs the list.
                AVAILABLE_CAPES = discoveredCapes;
                capesListFetched = true;

                Client.debugLog("Successfully loaded " + discoveredCapes.size() + " capes from CDN");
                preloadLocalPlayerCape();
            }
        } catch (Exception e) {
            Client.logger.error("Error parsing cape list from XML", e);
            loadDefaultCapes();
        }
    }

    private static void loadDefaultCapes() {
        Client.debugLog("Using default cape list");
        // Fixed-size list, so nothing may add to or remove from AVAILABLE_CAPES in place.
        AVAILABLE_CAPES = Arrays.asList("strick", "cat");
        capesListFetched = true;
        preloadLocalPlayerCape();
    }

    /**
     * After init this never refetches, even while the first fetch is still running. Before init,
     * each call made while no list has arrived starts another fetch.
     */
    private static void ensureCapeListFetched() {
        if (!capesListFetched && !isInitialized) {
            fetchCapeListFromCDN();
        }
    }

    /**
     * Returns the original record unchanged unless the player is registered with the client, has a
     * cape other than "none" that has not failed, and its texture is cached. Only then is a copy
     * built with the cape's texture id in the third and fourth slots.
     */
    public static class_8685 getCapes(class_8685 original, class_742 player) {
        if (player == null) {
            return original;
        }

        if (!ClientRegistrationManager.isPlayerOnlineWithCitrus(player.method_5667())) {
            return original;
        }

        UUID playerUUID = player.method_5667();
        String playerName = player.method_5477().getString();

        String capeType = getCapeForPlayer(playerUUID, playerName);

        if (capeType == null || "none".equals(capeType)) {
            return original;
        }

        if (FAILED_CAPES.contains(capeType)) {
            return original;
        }

        CapeEntry capeEntry = CAPE_CACHE.get(capeType);
        if (capeEntry != null) {
            return new class_8685(
                    original.comp_1626(),
                    original.comp_1911(),
                    capeEntry.textureId,
                    capeEntry.textureId,
                    original.comp_1629(),
                    original.comp_1630()
            );
        } else {
            // On a cache miss a download is started and the original record is returned, so the
            // cape appears on a later call once scheduleTextureCreation has cached it.
            if (!LOADING_CAPES.contains(capeType) && !FAILED_CAPES.contains(capeType)) {
                startCapeLoading(capeType);
            }
            return original;
        }
    }

    /**
     * Lookup order is: local override (local player only), remembered choice, synced choice, then
     * a hash-derived default. Every non-null answer except the override is stored in PLAYER_CAPES.
     */
    private static String getCapeForPlayer(UUID uuid, String name) {
        if (!ClientRegistrationManager.isPlayerOnlineWithCitrus(uuid)) {
            return null;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && client.field_1724.method_5667().equals(uuid)) {
            if (localCapeOverride != null) {
                return localCapeOverride.equals("none") ? null : localCapeOverride;
            }
        }

        if (PLAYER_CAPES.containsKey(uuid)) {
            // May return "none", which getCapes treats the same as null.
            return PLAYER_CAPES.get(uuid);
        }

        String syncedCape = CapeSyncManager.getSyncedCape(uuid, name);
        if (syncedCape != null) {
            PLAYER_CAPES.put(uuid, syncedCape);
            return syncedCape;
        }

        // Without a list no default can be picked. A fetch is requested and nothing is stored, so
        // the next call tries again.
        if (AVAILABLE_CAPES.isEmpty()) {
            ensureCapeListFetched();
            return null;
        }

        // No explicit choice: pick a stable cape derived from the player's UUID and name
        int hash = Math.abs((uuid + name).hashCode());
        // With the two default capes and a hash of 7, 7 % 2 = 1 selects "cat"; the same UUID and
        // name always give the same index for the same list.
        int index = hash % AVAILABLE_CAPES.size();
        String capeType = AVAILABLE_CAPES.get(index);
        PLAYER_CAPES.put(uuid, capeType);
        return capeType;
    }

    /**
     * The name is marked as loading before the async work starts. Every later path either calls
     * markCapeAsFailed or hands off to scheduleTextureCreation, and both clear the mark.
     */
    private static void startCapeLoading(String capeType) {
        if (LOADING_CAPES.contains(capeType)) {
            return;
        }

        LOADING_CAPES.add(capeType);

        CompletableFuture.runAsync(() -> {
            try {
                byte[] imageData = downloadCapeImage(capeType);

                if (imageData.length == 0) {
                    Client.logger.error("Empty image data for cape {}", capeType);
                    markCapeAsFailed(capeType, "Empty data");
                    return;
                }

                // Checking the signature first gives a clearer log message, with the leading bytes
                // in hex, than a parse failure would.
                if (!isValidPng(imageData)) {
                    Client.logger.error("Invalid PNG signature for cape {}", capeType);
                    Client.logger.error("First 8 bytes: {}", bytesToHex(imageData, 8));
                    markCapeAsFailed(capeType, "Invalid PNG signature");
                    return;
                }

                class_1011 nativeImage = null;
                try {
                    nativeImage = class_1011.method_4309(new ByteArrayInputStream(imageData));

                    // Each of the two sizes logged as width x height is capped at 512, so a
                    // 1024x512 image is rejected. The image is closed here because it is not
                    // handed on.
                    if (nativeImage.method_4307() > 512 || nativeImage.method_4323() > 512) {
                        Client.logger.error("Cape image too large: {} ({}x{})",
                                capeType, nativeImage.method_4307(), nativeImage.method_4323());
                        nativeImage.close();
                        markCapeAsFailed(capeType, "Image too large");
                        return;
                    }

                    // The image now belongs to the scheduled task, which either keeps it in a
                    // texture or closes it.
                    scheduleTextureCreation(capeType, nativeImage);

                } catch (Exception e) {
                    Client.logger.error("Failed to parse PNG for cape {}", capeType, e);
                    // nativeImage is still null when method_4309 itself threw, so there is nothing
                    // to close.
                    if (nativeImage != null) {
                        nativeImage.close();
                    }
                    markCapeAsFailed(capeType, "PNG parsing failed: " + e.getMessage());
                }

            } catch (Exception e) {
                Client.logger.error("Failed to load cape {}", capeType, e);
                markCapeAsFailed(capeType, "Download failed: " + e.getMessage());
            }
        }, class_156.method_18349());
    }

    /**
     * Builds CDN_BASE_URL + name + ".png" and returns the whole body. Any status other than 200
     * logs the error body and throws, so startCapeLoading marks the cape failed; the connection is
     * disconnected on every path.
     */
    private static byte[] downloadCapeImage(String capeType) throws Exception {
        String capeUrl = CDN_BASE_URL + capeType + ".png";
        Client.debugLog("Downloading cape from: " + capeUrl);

        URL url = new URI(capeUrl).toURL();
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setRequestProperty("User-Agent", "Minecraft Mod");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setInstanceFollowRedirects(true);

        try {
            int responseCode = connection.getResponseCode();
            Client.debugLog("Response code for " + capeType + ": " + responseCode);

            if (responseCode != 200) {
                // HttpURLConnection.getErrorStream can return null when the server sent no error
                // body, hence the check.
                try (InputStream errorStream = connection.getErrorStream()) {
                    if (errorStream != null) {
                        byte[] errorBytes = errorStream.readAllBytes();
                        Client.logger.error("Error response {}", new String(errorBytes));
                    }
                }
                throw new IOException("HTTP " + responseCode + " for " + capeUrl);
            }

            try (InputStream stream = connection.getInputStream()) {
                return stream.readAllBytes();
            }

        } finally {
            connection.disconnect();
        }
    }

    /**
     * Compares the first eight bytes with the standard PNG file signature. The first byte is
     * masked with 0xFF because Java bytes are signed and 0x89 would read as -119.
     */
    private static boolean isValidPng(byte[] data) {
        if (data.length < 8) return false;

        return (data[0] & 0xFF) == 0x89 &&
                data[1] == 'P' &&
                data[2] == 'N' &&
                data[3] == 'G' &&
                data[4] == 0x0D &&
                data[5] == 0x0A &&
                data[6] == 0x1A &&
                data[7] == 0x0A;
    }

    /**
     * Formats at most length bytes, so {0x3C, 0x21} with length 8 gives "3C 21"; the trailing
     * space is trimmed.
     */
    private static String bytesToHex(byte[] bytes, int length) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < Math.min(bytes.length, length); i++) {
            hex.append(String.format("%02X ", bytes[i] & 0xFF));
        }
        return hex.toString().trim();
    }

    /**
     * Removing the name from LOADING_CAPES together with adding it to FAILED_CAPES keeps
     * getCapeStatus from reporting both states.
     */
    private static void markCapeAsFailed(String capeType, String reason) {
        FAILED_CAPES.add(capeType);
        LOADING_CAPES.remove(capeType);
        Client.logger.error("Marked cape '{}' as failed: {}", capeType, reason);
    }

    /**
     * Runs through execute on the class_310 instance rather than on the download thread. If
     * another load of the same name finished first, this image is closed and dropped.
     */
    private static void scheduleTextureCreation(String capeType, class_1011 nativeImage) {
        class_310.method_1551().execute(() -> {
            try {
                if (CAPE_CACHE.containsKey(capeType)) {
                    nativeImage.close();
                    LOADING_CAPES.remove(capeType);
                    return;
                }

                // The path is lowercased with Locale.ROOT, so "Cat" and "cat" map to the same path
                // "capes/cat".
                class_2960 textureId = class_2960.method_60655(MOD_ID, "capes/" + capeType.toLowerCase(Locale.ROOT));
                class_1043 texture = new class_1043(nativeImage);

                // The texture is registered before the cache entry is added, so getCapes never
                // hands out an id that is not yet registered.
                class_310.method_1551().method_1531().method_4616(textureId, texture);

                CAPE_CACHE.put(capeType, new CapeEntry(textureId, texture));
                // Clears any failure left from an earlier attempt that a retry has now fixed.
                FAILED_CAPES.remove(capeType);

                Client.debugLog("Successfully loaded cape: " + capeType + " (" +
                        nativeImage.method_4307() + "x" + nativeImage.method_4323() + ")");

            } catch (Exception e) {
                Client.logger.error("Failed to create texture for cape {}", capeType, e);
                nativeImage.close();
                markCapeAsFailed(capeType, "Texture creation failed: " + e.getMessage());
            } finally {
                // Runs on success, on failure and on the duplicate path, so a name never stays
                // marked as loading once this task has run.
                LOADING_CAPES.remove(capeType);
            }
        });
    }

    /**
     * Called from the list-fetch thread once a list exists. It may compute and store the local
     * player's default cape as a side effect.
     */
    private static void preloadLocalPlayerCape() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            String capeType = getCapeForPlayer(client.field_1724.method_5667(), client.field_1724.method_5477().getString());
            if (capeType != null && !capeType.equals("none")) {
                startCapeLoading(capeType);
            }
        }
    }

    public static List<String> getAvailableCapes() {
        // May start a fetch and return an empty copy while the list is still missing.
        ensureCapeListFetched();
        return new ArrayList<>(AVAILABLE_CAPES);
    }

    public static boolean isCapeLoaded(String capeType) {
        return CAPE_CACHE.containsKey(capeType);
    }

    public static void setLocalPlayerCape(String capeType, boolean fromSync) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        UUID uuid = client.field_1724.method_5667();
        String playerName = client.field_1724.method_5477().getString();
        // null clears the choice; it is kept as "none", as ConcurrentHashMap rejects null values.
        if (capeType == null) capeType = "none";

        // Both branches set the override and the remembered choice. Only a choice made on this
        // client is sent to the server, so values that arrived by sync are not echoed back.
        if (fromSync) {
            overrideFromSync = true;
            localCapeOverride = capeType;
            PLAYER_CAPES.put(uuid, capeType);
        } else {
            overrideFromSync = false;
            localCapeOverride = capeType;
            CapeSyncManager.sendCapeToServer(uuid, capeType, playerName);
            PLAYER_CAPES.put(uuid, capeType);
        }

        // "none" needs no texture, and already-cached capes are not downloaded again.
        if (!capeType.equals("none") && !CAPE_CACHE.containsKey(capeType)) {
            startCapeLoading(capeType);
        }

        client.field_1724.method_52814();
    }

    /**
     * After clearing, getCapeForPlayer falls through to the synced choice or the hash default for
     * the local player.
     */
    public static void clearLocalPlayerOverride() {
        localCapeOverride = null;
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            PLAYER_CAPES.remove(client.field_1724.method_5667());
            client.field_1724.method_52814();
        }
    }

    /**
     * An override of "none" gives null, but a "none" stored in PLAYER_CAPES is returned as the
     * string itself.
     */
    public static String getCurrentCapeForLocalPlayer() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return null;

        if (localCapeOverride != null) {
            return localCapeOverride.equals("none") ? null : localCapeOverride;
        }

        return PLAYER_CAPES.get(client.field_1724.method_5667());
    }

    /**
     * Uses the same hash formula as getCapeForPlayer, since uuid + name concatenates
     * uuid.toString(), so it predicts the same default but does not store it.
     */
    public static String getAssignedCapeForLocalPlayer() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return null;

        UUID uuid = client.field_1724.method_5667();

        if (PLAYER_CAPES.containsKey(uuid)) {
            return PLAYER_CAPES.get(uuid);
        }

        ensureCapeListFetched();

        if (AVAILABLE_CAPES.isEmpty()) {
            return null;
        }

        String name = client.field_1724.method_5477().getString();
        int hash = Math.abs((uuid.toString() + name).hashCode());
        int index = hash % AVAILABLE_CAPES.size();
        return AVAILABLE_CAPES.get(index);
    }

    /**
     * Returns false for every name while the list has not arrived yet.
     */
    public static boolean capeExists(String capeName) {
        ensureCapeListFetched();
        return AVAILABLE_CAPES.contains(capeName);
    }

    /**
     * Skips null, "none", and names already cached, loading or failed, so only names that have
     * never been tried start a download.
     */
    public static void preloadSpecificCapes(Collection<String> capeTypes) {
        for (String capeType : capeTypes) {
            if (capeType != null && !capeType.equals("none") &&
                    !CAPE_CACHE.containsKey(capeType) &&
                    !LOADING_CAPES.contains(capeType) &&
                    !FAILED_CAPES.contains(capeType)) {
                startCapeLoading(capeType);
            }
        }
    }

    /**
     * Drops textures and every player choice as well as refetching the list. The override and
     * AVAILABLE_CAPES stay until the new list replaces them.
     */
    public static void reloadCapes() {
        clearCache();
        capesListFetched = false;
        fetchCapeListFromCDN();
    }

    public static void retryFailedCapes() {
        // Copied before clearing so each name is no longer marked failed when startCapeLoading
        // runs for it.
        List<String> failed = new ArrayList<>(FAILED_CAPES);
        FAILED_CAPES.clear();

        for (String capeType : failed) {
            startCapeLoading(capeType);
        }
    }

    public static void clearCache() {
        // Textures are closed before the map is cleared, since clearing alone would drop them
        // unclosed.
        for (CapeEntry entry : CAPE_CACHE.values()) {
            entry.texture.close();
        }
        CAPE_CACHE.clear();
        PLAYER_CAPES.clear();
        LOADING_CAPES.clear();
        FAILED_CAPES.clear();
    }

    /**
     * Checks run in the order cached, loading, failed, so a cached name reports "loaded" even if
     * it is still listed in another set.
     */
    public static String getCapeStatus(String capeType) {
        if (CAPE_CACHE.containsKey(capeType)) {
            return "loaded";
        } else if (LOADING_CAPES.contains(capeType)) {
            return "loading";
        } else if (FAILED_CAPES.contains(capeType)) {
            return "failed";
        } else {
            return "not_loaded";
        }
    }

    /**
     * Guarded so repeated calls start only one fetch; isInitialized also stops
     * ensureCapeListFetched from fetching afterwards.
     */
    public static void init() {
        if (isInitialized) return;

        Client.debugLog("Initializing dynamic cape system...");
        isInitialized = true;

        fetchCapeListFromCDN();
    }

    /**
     * Unlike reloadCapes, keeps cached textures and player choices and only replaces the list.
     */
    public static void refreshCapeList() {
        capesListFetched = false;
        fetchCapeListFromCDN();
    }

    public static String getLocalCapeOverride() {
        return localCapeOverride;
    }

    /**
     * Puts the synced value ahead of the local override, the reverse of getCapeForPlayer. Only the
     * hash default is stored, and synced or override values are not.
     */
    public static String getSyncedCapeForPlayer(UUID uuid, String name) {
        String syncedCape = CapeSyncManager.getSyncedCape(uuid, name);
        if (syncedCape != null) return syncedCape;

        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && client.field_1724.method_5667().equals(uuid)) {
            if (localCapeOverride != null) {
                return localCapeOverride.equals("none") ? null : localCapeOverride;
            }
        }

        if (AVAILABLE_CAPES.isEmpty()) {
            return null;
        }

        int hash = Math.abs((uuid.toString() + name).hashCode());
        int index = hash % AVAILABLE_CAPES.size();
        String capeType = AVAILABLE_CAPES.get(index);
        PLAYER_CAPES.put(uuid, capeType);
        return capeType;
    }

    /**
     * A null or "none" removes the entry so the next lookup recomputes it, while cachePlayerCape
     * instead pins "none".
     */
    public static void forceCacheCape(UUID uuid, String capeType) {
        if (capeType != null && !"none".equals(capeType)) {
            PLAYER_CAPES.put(uuid, capeType);
        } else {
            PLAYER_CAPES.remove(uuid);
        }
    }

    public static void cachePlayerCape(UUID playerUUID, String capeType) {
        if (capeType != null && !"none".equals(capeType)) {
            PLAYER_CAPES.put(playerUUID, capeType);
        } else {
            // ConcurrentHashMap rejects null values, so "no cape" is stored as "none"
            PLAYER_CAPES.put(playerUUID, "none");
        }

        class_310 client = class_310.method_1551();
        // For the local player the override takes the raw argument, so a null clears the override
        // while PLAYER_CAPES still holds "none".
        if (client.field_1724 != null && client.field_1724.method_5667().equals(playerUUID)) {
            localCapeOverride = capeType;
            overrideFromSync = true;
        }

        Client.debugLog("Cached cape for " + playerUUID + ": " + (capeType == null ? "none" : capeType));
    }
}
