/*
 * Lists wallpapers from a remote endpoint and loads each one either as raw bytes or as a
 * registered texture. fetchWallpaperListFromCDN reads an XML listing of PNG names, or falls back
 * to the single name "default.png", then runs the listeners queued through onWallpapersLoaded.
 * loadWallpaperWithData tries memory, then the disk cache, then a download; loadWallpaper
 * downloads, decodes and registers a texture through execute. Static concurrent maps and sets hold
 * per-name state: bytes, texture ids, names in flight and names that failed. The disk cache works
 * only after init has set cacheDir; before that the disk helpers do nothing.
 */
package de.pelsavo.citrus.managers;

import de.pelsavo.citrus.Client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WallpaperManager {
    /**
     * The listing is a GET on this base URL, and each image is a GET on base + "/" + name.
     */
    private static final String CDN_WALLPAPERS_URL = Client.backend("https://cdn.client-assets.example/wallpapers");
    private static final String MOD_ID = "citrus";
    private static final String CACHE_DIR_NAME = "citrus/wallpapers";

    /**
     * Maps a wallpaper name to its registered texture id; only loadWallpaper fills it, and only
     * after registration succeeds.
     */
    private static final Map<String, class_2960> WALLPAPER_CACHE = new ConcurrentHashMap<>();
    /**
     * Both loaders fill this map, and loadWallpaper does so before decoding, so bytes can be
     * present for a name whose texture failed.
     */
    private static final Map<String, byte[]> WALLPAPER_DATA_CACHE = new ConcurrentHashMap<>();
    /**
     * Names with a download in progress; a second caller for the same name polls every 100 ms
     * until the name leaves this set.
     */
    private static final Set<String> LOADING_WALLPAPERS = ConcurrentHashMap.newKeySet();
    /**
     * Both loaders answer null for these names without retrying, until a later success removes the
     * name; loadWallpaperWithData still checks the disk before this set.
     */
    private static final Set<String> FAILED_WALLPAPERS = ConcurrentHashMap.newKeySet();
    /**
     * Copy-on-write, so getAvailableWallpapers can copy it while a fetch runs clear and addAll; a
     * copy taken between those two calls is empty.
     */
    private static final List<String> AVAILABLE_WALLPAPERS = new CopyOnWriteArrayList<>();

    /**
     * Written from a worker thread under the callbacks' lock and read elsewhere; volatile, so
     * readers see the new value.
     */
    private static volatile boolean wallpapersListFetched = false;
    /**
     * Makes init do its work once; later calls return at once.
     */
    private static boolean isInitialized = false;
    /**
     * Listeners stay in this list after they run, so each later fetch that completes runs them
     * again.
     */
    private static final List<Runnable> onWallpapersLoadedCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Null before init or when the directory could not be made, which turns every disk-cache
     * helper into a no-op.
     */
    private static Path cacheDir;

    public static void init() {
        if (isInitialized) return;
        isInitialized = true;

        initCacheDirectory();

        fetchWallpaperListFromCDN();
    }

    private static void initCacheDirectory() {
        try {
            Path runDir = class_310.method_1551().field_1697.toPath();
            cacheDir = runDir.resolve(CACHE_DIR_NAME);
            // createDirectories also makes missing parents and does not fail if the directory
            // already exists.
            Files.createDirectories(cacheDir);
            Client.debugLog("Wallpaper cache directory: " + cacheDir);
        } catch (Exception e) {
            Client.logger.error("Failed to create wallpaper cache directory", e);
            cacheDir = null;
        }
    }

    /**
     * Names come from the remote listing, so this keeps them inside the cache directory: with base
     * /run/citrus/wallpapers, "a/../../b.png" normalizes to /run/citrus/b.png and gives null, and
     * "" or "." resolve to the base itself and also give null. Callers must have checked that
     * cacheDir is not null.
     */
    private static Path resolveCacheFile(String wallpaperName) {
        Path base = cacheDir.toAbsolutePath().normalize();
        Path resolved = base.resolve(wallpaperName).normalize();
        if (!resolved.startsWith(base) || resolved.equals(base)) {
            return null;
        }
        return resolved;
    }

    private static boolean isWallpaperCachedOnDisk(String wallpaperName) {
        if (cacheDir == null) return false;
        Path cachedFile = resolveCacheFile(wallpaperName);
        if (cachedFile == null) return false;
        // Requiring a regular file means a directory with the wallpaper's name is not counted as
        // cached.
        return Files.exists(cachedFile) && Files.isRegularFile(cachedFile);
    }

    private static byte[] loadWallpaperFromDisk(String wallpaperName) {
        if (cacheDir == null) return null;

        try {
            Path cachedFile = resolveCacheFile(wallpaperName);
            if (cachedFile == null || !Files.exists(cachedFile)) return null;

            byte[] data = Files.readAllBytes(cachedFile);
            Client.debugLog("Loaded wallpaper from disk cache: " + wallpaperName + " (" + data.length + " bytes)");
            return data;
        } catch (Exception e) {
            Client.logger.error("Failed to load wallpaper from disk cache: {}", wallpaperName, e);
            return null;
        }
    }

    private static void saveWallpaperToDisk(String wallpaperName, byte[] data) {
        // Empty data is never written, so an empty file cannot later be served from the cache.
        if (cacheDir == null || data == null || data.length == 0) return;

        try {
            Path cachedFile = resolveCacheFile(wallpaperName);
            if (cachedFile == null) {
                Client.logger.error("Wallpaper name does not resolve inside the cache directory: {}", wallpaperName);
                return;
            }
            // Files.write creates or truncates the file; for a name like "a/b.png" whose
            // subdirectory is missing it throws, which the catch below logs.
            Files.write(cachedFile, data);
            Client.debugLog("Saved wallpaper to disk cache: " + wallpaperName + " (" + data.length + " bytes)");
        } catch (Exception e) {
            Client.logger.error("Failed to save wallpaper to disk cache: {}", wallpaperName, e);
        }
    }

    /**
     * Returns at once and fetches on the class_156.method_18349() executor; a non-200 status or an
     * exception falls back to the default list.
     */
    public static void fetchWallpaperListFromCDN() {
        Client.debugLog("Fetching wallpaper list from CDN...");

        CompletableFuture.runAsync(() -> {
            try {
                URL url = new URI(CDN_WALLPAPERS_URL).toURL();
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // The listing gets 10 s connect and read timeouts; image downloads get 30 s.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);

                if (connection.getResponseCode() == 200) {
                    try (InputStream stream = connection.getInputStream()) {
                        byte[] xmlData = stream.readAllBytes();
                        parseWallpaperListFromXML(xmlData);
                    }
                } else {
                    Client.logger.error("Failed to fetch wallpaper list. HTTP {}", connection.getResponseCode());
                    loadDefaultWallpapers();
                }

                connection.disconnect();
            } catch (Exception e) {
                Client.logger.error("Error fetching wallpaper list", e);
                loadDefaultWallpapers();
            }
        }, class_156.method_18349());
    }

    private static void parseWallpaperListFromXML(byte[] xmlData) {
        try {
            List<String> discoveredWallpapers = new ArrayList<>();

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The listing comes from the network, so DTDs and external entities are refused
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();

            Document doc = builder.parse(new ByteArrayInputStream(xmlData));

            // Takes the text of every Key element anywhere in the document, whatever it is nested
            // in, and keeps the names ending in .png in any case: "Forest.PNG" is kept as written
            // and "notes.txt" is dropped. Each kept name becomes both the URL path after the base
            // and the cache file name.
            NodeList keyNodes = doc.getElementsByTagName("Key");
            for (int i = 0; i < keyNodes.getLength(); i++) {
                Node node = keyNodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    String keyValue = node.getTextContent().trim();
                    if (keyValue.toLowerCase().endsWith(".png")) {
                        String wallpaperName = keyValue;
                        discoveredWallpapers.add(wallpaperName);
                        Client.debugLog("Found wallpaper: " + wallpaperName);
                    }
                }
            }

            if (discoveredWallpapers.isEmpty()) {
                Client.debugLog("No wallpapers found in CDN, using defaults");
                loadDefaultWallpapers();
            } else {
                // The list is replaced only when at least one PNG was found; an empty result goes
                // to the defaults.
                AVAILABLE_WALLPAPERS.clear();
                AVAILABLE_WALLPAPERS.addAll(discoveredWallpapers);
                // The flag is set under the lock before the loop. A listener registered earlier is
                // already in the list, which the copy-on-write iteration sees. A listener
                // registered later runs directly in onWallpapersLoaded and is never added, so each
                // listener runs once per completed fetch.
                synchronized (onWallpapersLoadedCallbacks) {
                    wallpapersListFetched = true;
                }

                Client.debugLog("Loaded " + discoveredWallpapers.size() + " wallpapers from CDN");

                // Listeners run on this worker thread; one that throws is logged and the rest
                // still run.
                for (Runnable callback : onWallpapersLoadedCallbacks) {
                    try {
                        callback.run();
                    } catch (Exception e) {
                        Client.logger.error("Error in wallpaper loaded callback", e);
                    }
                }
            }

        } catch (Exception e) {
            Client.logger.error("Error parsing wallpaper list XML", e);
            loadDefaultWallpapers();
        }
    }

    /**
     * Ends the same way as a successful parse, but with only "default.png", which the loaders then
     * fetch like any other name.
     */
    private static void loadDefaultWallpapers() {
        // Only add default wallpaper
        AVAILABLE_WALLPAPERS.clear();
        AVAILABLE_WALLPAPERS.add("default.png");
        synchronized (onWallpapersLoadedCallbacks) {
            wallpapersListFetched = true;
        }

        for (Runnable callback : onWallpapersLoadedCallbacks) {
            try {
                callback.run();
            } catch (Exception e) {
                Client.logger.error("Error in wallpaper loaded callback", e);
            }
        }
    }

    /**
     * Runs the callback at once on the caller's thread if the list is already in; otherwise it
     * runs later on a worker thread. Check and add hold the lock that the fetch sets the flag
     * under, so a fetch finishing in between still runs the callback.
     */
    public static void onWallpapersLoaded(Runnable callback) {
        synchronized (onWallpapersLoadedCallbacks) {
            if (wallpapersListFetched) {
                callback.run();
            } else {
                onWallpapersLoadedCallbacks.add(callback);
            }
        }
    }

    public static List<String> getAvailableWallpapers() {
        // Returns a copy, so callers can change it without affecting the shared list.
        return new ArrayList<>(AVAILABLE_WALLPAPERS);
    }

    public static boolean isWallpapersListLoaded() {
        return wallpapersListFetched;
    }

    public static class_2960 getWallpaperTexture(String wallpaperName) {
        // Null until loadWallpaper has registered a texture for the name.
        return WALLPAPER_CACHE.get(wallpaperName);
    }

    public static boolean isWallpaperLoaded(String wallpaperName) {
        return WALLPAPER_CACHE.containsKey(wallpaperName);
    }

    public static boolean isWallpaperLoading(String wallpaperName) {
        return LOADING_WALLPAPERS.contains(wallpaperName);
    }

    public static boolean hasWallpaperFailed(String wallpaperName) {
        return FAILED_WALLPAPERS.contains(wallpaperName);
    }

    public static byte[] getWallpaperImageData(String wallpaperName) {
        // Returns the cached array itself, so a caller that changes it changes the cached bytes.
        return WALLPAPER_DATA_CACHE.get(wallpaperName);
    }

    /**
     * Checks memory, then disk, then the failed set, then in-flight loads, then downloads.
     * onLoaded gets null on failure. It runs on the caller's thread for memory, disk and failed
     * answers, and on a worker thread otherwise. Because disk comes before the failed set, a name
     * whose download failed still loads if its file is on disk.
     */
    public static void loadWallpaperWithData(String wallpaperName, Consumer<byte[]> onLoaded) {
        if (WALLPAPER_DATA_CACHE.containsKey(wallpaperName)) {
            if (onLoaded != null) {
                onLoaded.accept(WALLPAPER_DATA_CACHE.get(wallpaperName));
            }
            return;
        }

        if (isWallpaperCachedOnDisk(wallpaperName)) {
            byte[] cachedData = loadWallpaperFromDisk(wallpaperName);
            if (cachedData != null && cachedData.length > 0) {
                // A disk hit fills the memory cache so the next call takes the first branch; an
                // empty or unreadable file falls through to the checks below.
                WALLPAPER_DATA_CACHE.put(wallpaperName, cachedData);
                if (onLoaded != null) {
                    onLoaded.accept(cachedData);
                }
                return;
            }
        }

        if (FAILED_WALLPAPERS.contains(wallpaperName)) {
            if (onLoaded != null) {
                onLoaded.accept(null);
            }
            return;
        }

        // Waits on a worker thread; gets null if the other load failed. loadWallpaper also uses
        // this set and fills the data cache once the download is in.
        if (LOADING_WALLPAPERS.contains(wallpaperName)) {
            CompletableFuture.runAsync(() -> {
                while (LOADING_WALLPAPERS.contains(wallpaperName)) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                if (onLoaded != null) {
                    onLoaded.accept(WALLPAPER_DATA_CACHE.get(wallpaperName));
                }
            }, class_156.method_18349());
            return;
        }

        // The name is marked before the task starts, so a second call arriving meanwhile waits
        // instead of downloading again.
        LOADING_WALLPAPERS.add(wallpaperName);

        CompletableFuture.runAsync(() -> {
            try {
                byte[] imageData = downloadWallpaperImage(wallpaperName);
                // Zero bytes count as a failure, matching the disk cache, which never stores empty
                // data.
                if (imageData.length == 0) {
                    Client.logger.error("Empty image data for wallpaper {}", wallpaperName);
                    markWallpaperAsFailed(wallpaperName);
                    if (onLoaded != null) {
                        onLoaded.accept(null);
                    }
                    LOADING_WALLPAPERS.remove(wallpaperName);
                    return;
                }

                // Bytes go into memory before the disk write and the callback, and a success
                // clears any earlier failure for the name.
                WALLPAPER_DATA_CACHE.put(wallpaperName, imageData);
                FAILED_WALLPAPERS.remove(wallpaperName);

                saveWallpaperToDisk(wallpaperName, imageData);

                Client.debugLog("Successfully loaded wallpaper data: " + wallpaperName + " (" + imageData.length + " bytes)");

                if (onLoaded != null) {
                    onLoaded.accept(imageData);
                }
            } catch (Exception e) {
                Client.logger.error("Failed to download wallpaper {}", wallpaperName, e);
                markWallpaperAsFailed(wallpaperName);
                if (onLoaded != null) {
                    onLoaded.accept(null);
                }
            } finally {
                // Clearing the in-flight mark on every path is what lets polling waiters stop.
                LOADING_WALLPAPERS.remove(wallpaperName);
            }
        }, class_156.method_18349());
    }

    /**
     * Never reads the disk cache, so a name missing from the texture cache is always downloaded.
     * Cached and failed answers call back on the caller's thread; the others come back through
     * class_310.method_1551().execute.
     */
    public static void loadWallpaper(String wallpaperName, Consumer<class_2960> onLoaded) {
        if (WALLPAPER_CACHE.containsKey(wallpaperName)) {
            if (onLoaded != null) {
                onLoaded.accept(WALLPAPER_CACHE.get(wallpaperName));
            }
            return;
        }

        if (FAILED_WALLPAPERS.contains(wallpaperName)) {
            if (onLoaded != null) {
                onLoaded.accept(null);
            }
            return;
        }

        // After waiting, the waiter reads the texture cache and gets null if the other load
        // failed, or if that load was loadWallpaperWithData, which fills only the byte cache.
        if (LOADING_WALLPAPERS.contains(wallpaperName)) {
            CompletableFuture.runAsync(() -> {
                while (LOADING_WALLPAPERS.contains(wallpaperName)) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                if (onLoaded != null) {
                    class_310.method_1551().execute(() -> onLoaded.accept(WALLPAPER_CACHE.get(wallpaperName)));
                }
            }, class_156.method_18349());
            return;
        }

        // The mark stays until the texture step inside execute finishes, not when the download
        // ends, so waiters find the id already cached.
        LOADING_WALLPAPERS.add(wallpaperName);

        CompletableFuture.runAsync(() -> {
            try {
                byte[] imageData = downloadWallpaperImage(wallpaperName);
                if (imageData.length == 0) {
                    Client.logger.error("Empty image data for wallpaper {}", wallpaperName);
                    markWallpaperAsFailed(wallpaperName);
                    if (onLoaded != null) {
                        class_310.method_1551().execute(() -> onLoaded.accept(null));
                    }
                    return;
                }

                // Bytes are saved and cached before decoding, so a decode or texture failure still
                // leaves data for loadWallpaperWithData.
                saveWallpaperToDisk(wallpaperName, imageData);
                WALLPAPER_DATA_CACHE.put(wallpaperName, imageData);

                // Decoding runs on the worker thread; if it throws, the outer catch marks the name
                // as failed and the inner block never runs.
                class_1011 nativeImage = class_1011.method_4309(new ByteArrayInputStream(imageData));

                // Texture creation and registration must happen on the render thread
                class_310.method_1551().execute(() -> {
                    try {
                        class_1043 texture = new class_1043(nativeImage);
                        // Drops ".png", maps other characters to "_" and lowercases, as ids must be,
                        // e.g. "My Wall-1.png" becomes "my_wall_1"; distinct names can map to the same id.
                        String safeName = wallpaperName.replace(".png", "").replaceAll("[^a-zA-Z0-9_]", "_").toLowerCase(Locale.ROOT);
                        class_2960 textureId = class_2960.method_60655(MOD_ID, "wallpapers/" + safeName);

                        // The name is added to the texture cache only after registration returns,
                        // so a failed registration leaves no id behind.
                        class_310.method_1551().method_1531().method_4616(textureId, texture);
                        WALLPAPER_CACHE.put(wallpaperName, textureId);
                        FAILED_WALLPAPERS.remove(wallpaperName);

                        Client.debugLog("Successfully loaded wallpaper: " + wallpaperName + " (" + nativeImage.method_4307() + "x" + nativeImage.method_4323() + ")");

                        if (onLoaded != null) {
                            onLoaded.accept(textureId);
                        }
                    } catch (Exception e) {
                        Client.logger.error("Failed to create texture for wallpaper {}", wallpaperName, e);
                        // The decoded image is closed only on this failure path.
                        nativeImage.close();
                        markWallpaperAsFailed(wallpaperName);
                        if (onLoaded != null) {
                            onLoaded.accept(null);
                        }
                    } finally {
                        LOADING_WALLPAPERS.remove(wallpaperName);
                    }
                });
            } catch (Exception e) {
                // Covers download and decode failures; the in-flight mark is cleared here because
                // the inner finally never runs.
                Client.logger.error("Failed to download wallpaper {}", wallpaperName, e);
                markWallpaperAsFailed(wallpaperName);
                LOADING_WALLPAPERS.remove(wallpaperName);
                if (onLoaded != null) {
                    class_310.method_1551().execute(() -> onLoaded.accept(null));
                }
            }
        }, class_156.method_18349());
    }

    private static byte[] downloadWallpaperImage(String wallpaperName) throws Exception {
        // The name is appended without encoding, so new URI throws for a name with a space, such
        // as "My Wall.png", and the caller marks it as failed.
        String downloadUrl = CDN_WALLPAPERS_URL + "/" + wallpaperName;
        Client.debugLog("Downloading wallpaper from: " + downloadUrl);

        URL url = new URI(downloadUrl).toURL();
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);

        int status = connection.getResponseCode();
        // Any status other than 200 throws, and both loaders turn that into a failed name.
        if (status != 200) {
            connection.disconnect();
            throw new IOException("Failed to download wallpaper: HTTP " + status);
        }

        try (InputStream stream = connection.getInputStream()) {
            return stream.readAllBytes();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Also clears the in-flight mark, so waiters stop polling and read the empty cache.
     */
    private static void markWallpaperAsFailed(String wallpaperName) {
        FAILED_WALLPAPERS.add(wallpaperName);
        LOADING_WALLPAPERS.remove(wallpaperName);
    }

    /**
     * Loads the texture with no callback; the result shows only through isWallpaperLoaded and
     * getWallpaperTexture.
     */
    public static void preloadWallpaper(String wallpaperName) {
        loadWallpaper(wallpaperName, null);
    }
}
