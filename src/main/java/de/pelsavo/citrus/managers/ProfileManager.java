/*
 * Fetches, updates and searches player profiles on a backend over HTTP, caching fetched profiles
 * in memory. getProfile() answers from PROFILE_CACHE while the matching CACHE_TIMESTAMPS entry is
 * younger than CACHE_EXPIRY, and otherwise GETs /profiles/<uuid>. updateProfile() posts the
 * current player's fields and on success writes the submitted object into the same cache. The two
 * maps are changed in put and remove pairs, and invalidateCache() drops both entries so the next
 * getProfile() goes to the network. Requests run on the executor from class_156.method_18349().
 */
package de.pelsavo.citrus.managers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.pelsavo.citrus.Client;
import de.pelsavo.citrus.utils.SecurityUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_156;
import net.minecraft.class_310;

/**
 * Manages player profiles and social links via the backend.
 * - Caches profiles for 5 minutes to reduce server load
 */
public class ProfileManager {
    
    private static final String API_BASE_URL = Client.backend("https://api.client-backend.example");
    private static final Gson GSON = new GsonBuilder().create();
    
    // Cache for profiles (UUID -> Profile)
    private static final Map<UUID, PlayerProfile> PROFILE_CACHE = new ConcurrentHashMap<>();
    /**
     * 5 * 60 * 1000 = 300 000 ms; because the check is a strict less-than, an entry stored at time
     * t is served until t + 299 999 ms.
     */
    private static final long CACHE_EXPIRY = 5 * 60 * 1000; // 5 minutes
    /**
     * This map is written separately from PROFILE_CACHE, so a reader can briefly find a profile
     * with no timestamp; getProfile() treats a null timestamp as expired.
     */
    private static final Map<UUID, Long> CACHE_TIMESTAMPS = new ConcurrentHashMap<>();
    
    /**
     * Player profile data structure.
     */
    public static class PlayerProfile {
        /**
         * Gson maps the backend's profile object onto these fields by name; createdAt and
         * updatedAt are only read from responses and updateProfile() never sends them.
         */
        public String uuid;
        public String playerName;
        public String bio;
        public String discord;
        public String twitter;
        public String youtube;
        public String twitch;
        public String instagram;
        public String github;
        public String website;
        public String createdAt;
        public String updatedAt;
        
        public PlayerProfile() {}
        
        /**
         * Bio and all link fields start as "" rather than null, so hasSocialLinks() reports false
         * and updateProfile() posts empty strings for them.
         */
        public PlayerProfile(String uuid, String playerName) {
            this.uuid = uuid;
            this.playerName = playerName;
            this.bio = "";
            this.discord = "";
            this.twitter = "";
            this.youtube = "";
            this.twitch = "";
            this.instagram = "";
            this.github = "";
            this.website = "";
        }
        
        /**
         * True as soon as any one of the seven link fields is non-blank; bio is not considered. A
         * link of "   " counts as empty because isEmpty() trims first.
         */
        public boolean hasSocialLinks() {
            return !isEmpty(discord) || !isEmpty(twitter) || !isEmpty(youtube) 
                || !isEmpty(twitch) || !isEmpty(instagram) || !isEmpty(github) 
                || !isEmpty(website);
        }
        
        private boolean isEmpty(String s) {
            return s == null || s.trim().isEmpty();
        }
    }
    
    /**
     * Search result returned by profile search.
     */
    public static class SearchResult {
        public String uuid;
        public String playerName;
        public String bio;
        /**
         * Taken from the search response as-is, not computed locally the way
         * PlayerProfile.hasSocialLinks() is.
         */
        public boolean hasSocials;
    }
    
    /**
     * Fetches a player's profile by UUID.
     * Uses caching to reduce server calls.
     * 
     * @param uuid The player's UUID
     * @return CompletableFuture with the profile, or null if not found
     */
    public static CompletableFuture<PlayerProfile> getProfile(UUID uuid) {
        // Check cache first
        if (PROFILE_CACHE.containsKey(uuid)) {
            // The cache answers only when an entry exists and its timestamp is younger than
            // CACHE_EXPIRY; a missing timestamp falls through to a request. Expired entries stay
            // in both maps until overwritten or invalidated.
            Long timestamp = CACHE_TIMESTAMPS.get(uuid);
            if (timestamp != null && System.currentTimeMillis() - timestamp < CACHE_EXPIRY) {
                return CompletableFuture.completedFuture(PROFILE_CACHE.get(uuid));
            }
        }
        
        // Fetch from server
        return CompletableFuture.supplyAsync(() -> {
            try {
                URL url = new URI(API_BASE_URL + "/profiles/" + uuid.toString()).toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                
                // Only a 200 whose body has success = true returns a profile and refreshes the
                // cache. A 404, other codes, a 200 without success and exceptions all yield null,
                // so null covers both "no profile" and a failed request.
                if (conn.getResponseCode() == 200) {
                    String response = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                    JsonObject json = GSON.fromJson(response, JsonObject.class);
                    
                    if (json.has("success") && json.get("success").getAsBoolean()) {
                        PlayerProfile profile = GSON.fromJson(json.get("profile"), PlayerProfile.class);
                        
                        // Cache the result
                        PROFILE_CACHE.put(uuid, profile);
                        CACHE_TIMESTAMPS.put(uuid, System.currentTimeMillis());
                        conn.disconnect();
                        
                        return profile;
                    }
                } else if (conn.getResponseCode() == 404) {
                    // Profile doesn't exist yet
                    conn.disconnect();
                    return null;
                }
                conn.disconnect();
            } catch (Exception e) {
                Client.logger.error("Failed to fetch profile for {}", uuid, e);
            }
            return null;
        }, class_156.method_18349());
    }
    
    /**
     * Fetches the current player's own profile.
     * 
     * @return CompletableFuture with the profile
     */
    public static CompletableFuture<PlayerProfile> getOwnProfile() {
        // Goes through getProfile(), so it shares the same cache; completes with null when no UUID
        // is available.
        UUID uuid = getCurrentUuid();
        if (uuid == null) return CompletableFuture.completedFuture(null);
        return getProfile(uuid);
    }
    
    /**
     * Updates the current player's profile.
     * 
     * @param profile The updated profile data
     * @return CompletableFuture with success/error message (null = success)
     */
    public static CompletableFuture<String> updateProfile(PlayerProfile profile) {
        // The UUID is resolved inside the async task, so it reflects the state when the task runs.
        // Null means success; otherwise the result is the body's "error" text, "Unknown error",
        // "Server error: " plus the code, or a message built from the exception.
        return CompletableFuture.supplyAsync(() -> {
            try {
                UUID uuid = getCurrentUuid();
                if (uuid == null) return "Not logged in";
                
                URL url = new URI(API_BASE_URL + "/profiles/update").toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setDoOutput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                
                // Build request body
                JsonObject payload = new JsonObject();
                payload.addProperty("uuid", uuid.toString());
                // The name is read from method_1548().method_1676(), not from the passed profile,
                // so playerName on the argument is ignored.
                payload.addProperty("playerName", class_310.method_1551().method_1548().method_1676());
                payload.addProperty("bio", profile.bio);
                payload.addProperty("discord", profile.discord);
                payload.addProperty("twitter", profile.twitter);
                payload.addProperty("youtube", profile.youtube);
                payload.addProperty("twitch", profile.twitch);
                payload.addProperty("instagram", profile.instagram);
                payload.addProperty("github", profile.github);
                payload.addProperty("website", profile.website);
                
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(GSON.toJson(payload).getBytes(StandardCharsets.UTF_8));
                }
                
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    String response = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                    JsonObject json = GSON.fromJson(response, JsonObject.class);
                    
                    if (json.has("success") && json.get("success").getAsBoolean()) {
                        // Update cache
                        PROFILE_CACHE.put(uuid, profile);
                        CACHE_TIMESTAMPS.put(uuid, System.currentTimeMillis());
                        return null;
                    }
                    return json.has("error") ? json.get("error").getAsString() : "Unknown error";
                }
                // No body is read for non-200 codes; a 500 is reported only as "Server error:
                // 500".
                return "Server error: " + responseCode;
                
            } catch (Exception e) {
                Client.logger.error("Failed to update profile", e);
                return "Failed to update profile: " + e.getMessage();
            }
        }, class_156.method_18349());
    }
    
    /**
     * Searches for profiles by query string.
     * 
     * @param query Search term
     * @return CompletableFuture with list of search results
     */
    public static CompletableFuture<List<SearchResult>> searchProfiles(String query) {
        // The result is never null: on failure it holds whatever was parsed before the error,
        // usually nothing, so callers can iterate without a check.
        return CompletableFuture.supplyAsync(() -> {
            List<SearchResult> results = new ArrayList<>();
            try {
                // URL-encoding turns spaces into '+' and escapes '&', so "a b&c" is sent as
                // q=a+b%26c and cannot add further query parameters.
                String encodedQuery = URLEncoder.encode(query, StandardCharsets.UTF_8);
                URL url = new URI(API_BASE_URL + "/profiles/search?q=" + encodedQuery).toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("x-daily-key", SecurityUtils.getDailyKey());
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                
                if (conn.getResponseCode() == 200) {
                    String response = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                    JsonObject json = GSON.fromJson(response, JsonObject.class);
                    
                    if (json.has("success") && json.get("success").getAsBoolean()) {
                        JsonArray array = json.getAsJsonArray("results");
                        for (JsonElement element : array) {
                            SearchResult result = GSON.fromJson(element, SearchResult.class);
                            results.add(result);
                        }
                    }
                }
                conn.disconnect();
            } catch (Exception e) {
                Client.logger.error("Failed to search profiles", e);
            }
            return results;
        }, class_156.method_18349());
    }
    
    /**
     * Invalidates the cache for a specific player.
     */
    public static void invalidateCache(UUID uuid) {
        // Both entries go together so the next getProfile() for this UUID finds no cache hit and
        // always makes a request.
        PROFILE_CACHE.remove(uuid);
        CACHE_TIMESTAMPS.remove(uuid);
    }
    
    /**
     * Same lookup as in FriendManager: field_1724's UUID first, then method_1548().method_44717(),
     * otherwise null.
     */
    private static UUID getCurrentUuid() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) return client.field_1724.method_5667();
        if (client.method_1548() != null) return client.method_1548().method_44717();
        return null;
    }
}
