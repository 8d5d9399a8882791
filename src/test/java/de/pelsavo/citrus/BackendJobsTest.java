/*
 * Tests each backend-backed job of the mod end to end against the backend at the base URL in the
 * citrus.backend system property. A started test client registers itself, and extra players are
 * registered directly over HTTP. The tests then drive the mod's managers and screens and check
 * both the mod's caches and what the backend returns. Cape, wallpaper, rank and news files are
 * written under TestClient.DATA before the mod is asked to list or fetch them. Most checks poll
 * with TestClient.await because the managers answer asynchronously. All tests share one client and
 * static manager state, so new players get fresh random UUIDs and shared JSON files are added to
 * rather than replaced.
 */
package de.pelsavo.citrus;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.pelsavo.citrus.cosmetics.CosmeticSyncManager;
import de.pelsavo.citrus.cosmetics.capes.CapeHandler;
import de.pelsavo.citrus.cosmetics.capes.sync.CapeSyncManager;
import de.pelsavo.citrus.cosmetics.wings.ClientWingManager;
import de.pelsavo.citrus.cosmetics.wings.sync.WingSyncManager;
import de.pelsavo.citrus.gui.FriendsFragment;
import de.pelsavo.citrus.gui.MainMenuScreen;
import de.pelsavo.citrus.gui.ProfileScreen;
import de.pelsavo.citrus.managers.ClientRegistrationManager;
import de.pelsavo.citrus.managers.FriendManager;
import de.pelsavo.citrus.managers.ProfileManager;
import de.pelsavo.citrus.managers.RankManager;
import de.pelsavo.citrus.managers.WallpaperManager;
import de.pelsavo.citrus.utils.SecurityUtils;

import icyllis.modernui.mc.MuiModApi;
import icyllis.modernui.mc.MuiScreen;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.EditText;
import icyllis.modernui.widget.TextView;

import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Every backend-backed job, through the mod's managers and screens against the backend stand-in. */
class BackendJobsTest {
    /**
     * One client is reused for every direct request made by call.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    /** A direct call to the backend stand-in; key null sends no x-daily-key. */
    static HttpResponse<String> call(String method, String path, String body, String key) throws Exception {
        // The citrus.backend property must hold the base URL; the path is appended as is, so
        // callers pass it with a leading slash.
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(System.getProperty("citrus.backend") + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        // The header is only set for a non-null key, so a caller can send a request without
        // x-daily-key by passing null.
        if (key != null) b.header("x-daily-key", key);
        return HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    static HttpResponse<String> call(String method, String path, String body) throws Exception {
        // Signs the request with the daily key the mod itself computes, so these calls pass the
        // same check as the mod's own requests.
        return call(method, path, body, SecurityUtils.getDailyKey());
    }

    /** Registers another player with the backend and waits until the mod's online list has them. */
    static UUID register(String name) throws Exception {
        // Starts the shared client first, so the mod's online list exists before it is refreshed.
        TestClient.start();
        UUID uuid = UUID.randomUUID();
        // The JSON is built by concatenation, so the name must not contain quotes or backslashes.
        assertEquals(200, call("POST", "/client/register", "{\"uuid\":\"" + uuid + "\",\"name\":\"" + name + "\"}").statusCode());
        // Asks the mod to refresh its online list now, then polls until the new UUID shows up, so
        // callers can rely on the player counting as online.
        ClientRegistrationManager.forceUpdateOnlineUsers();
        assertTrue(TestClient.await(() -> ClientRegistrationManager.isPlayerOnlineWithCitrus(uuid)));
        return uuid;
    }

    static void png(Path file, int w, int h) throws Exception {
        // A fresh ARGB image has every pixel zero, so the PNG is fully transparent; only its width
        // and height matter to the tests.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
    }

    static UUID steve() {
        // The UUID of the started client's own player, which the tests treat as the local player.
        return TestClient.start().field_1724.method_5667();
    }

    /**
     * Collects the tree depth-first, each parent before its children and children in index order,
     * so a group with children A and B gives [group, A's subtree, B's subtree]; tests pick fields
     * and buttons out of this order.
     */
    private static List<View> views(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) views(g.getChildAt(i), out);
        return out;
    }

    @Test
    void startedClientIsRegisteredAndInTheOnlineList() throws Exception {
        UUID steve = steve();
        // Polls because the client's own registration and list refresh run in the background after
        // start.
        assertTrue(TestClient.await(() -> ClientRegistrationManager.getOnlineCitrusUsers().contains(steve)));
        assertTrue(ClientRegistrationManager.isRegistered());
        // The backend's online list names the client's player by its configured name, not only by
        // UUID.
        assertTrue(call("GET", "/client/online", null).body().contains("\"player_name\":\"" + TestClient.NAME + "\""));
        UUID other = register("OnlineB");
        assertTrue(ClientRegistrationManager.getOnlineCitrusUsers().contains(other));
        // filterOnlineUsers drops the random UUID that was never registered and keeps the
        // registered one, so the result is exactly [other].
        assertEquals(List.of(other), ClientRegistrationManager.filterOnlineUsers(List.of(other, UUID.randomUUID())));
    }

    @Test
    void cosmeticsAreSentFetchedBackAndBatched() throws Exception {
        UUID a = register("CosA"), b = register("CosB");
        CosmeticSyncManager.SyncedCosmeticData d = new CosmeticSyncManager.SyncedCosmeticData();
        d.hatType = "test_hat";
        d.haloVisible = false;
        // Only the first player gets a non-default hat and halo flag; the second sends defaults,
        // so the batch check can tell the two apart.
        CosmeticSyncManager.sendCosmeticsToServer(a, d, "CosA", false);
        CosmeticSyncManager.sendCosmeticsToServer(b, new CosmeticSyncManager.SyncedCosmeticData(), "CosB", false);
        // Both players reach the synced cache after their sends.
        assertTrue(TestClient.await(() -> CosmeticSyncManager.SYNCED_COSMETIC_CACHE.containsKey(a) && CosmeticSyncManager.SYNCED_COSMETIC_CACHE.containsKey(b)));

        CosmeticSyncManager.clearCache(a);
        // Right after clearing, a lookup finds nothing and returns null; the same lookup also
        // starts a fetch, which the next poll waits for.
        assertNull(CosmeticSyncManager.getSyncedCosmetics(a, "CosA"));
        assertTrue(TestClient.await(() -> CosmeticSyncManager.getSyncedCosmetics(a, "CosA") != null));
        CosmeticSyncManager.SyncedCosmeticData back = CosmeticSyncManager.getSyncedCosmetics(a, "CosA");
        assertEquals("test_hat", back.hatType);
        assertFalse(back.haloVisible);
        // wingType was never set on the sent data, yet it comes back as "none".
        assertEquals("none", back.wingType);

        CosmeticSyncManager.clearCache(a);
        CosmeticSyncManager.clearCache(b);
        // One batch call refills both cleared entries; the hat check confirms the batch got the
        // first player's stored values.
        CosmeticSyncManager.batchFetchCosmetics(List.of(a, b));
        assertTrue(TestClient.await(() -> CosmeticSyncManager.SYNCED_COSMETIC_CACHE.containsKey(a) && CosmeticSyncManager.SYNCED_COSMETIC_CACHE.containsKey(b)));
        assertEquals("test_hat", CosmeticSyncManager.SYNCED_COSMETIC_CACHE.get(a).hatType);
    }

    @Test
    void wingsAreSentFetchedBackAndBatched() throws Exception {
        UUID w = register("WingW");
        WingSyncManager.sendWingsToServer(w, "dragon", false, "WingW");
        assertTrue(TestClient.await(() -> WingSyncManager.SYNCED_WING_CACHE.containsKey(w)));
        WingSyncManager.clearCache(w);
        assertTrue(TestClient.await(() -> WingSyncManager.getSyncedWings(w, "WingW") != null));
        assertEquals("dragon", WingSyncManager.getSyncedWings(w, "WingW").wingType);
        assertFalse(WingSyncManager.getSyncedWings(w, "WingW").wingsVisible);

        WingSyncManager.clearCache(w);
        WingSyncManager.batchFetchWings(List.of(w));
        assertTrue(TestClient.await(() -> "dragon".equals(ClientWingManager.getData(w).activeWings)));
        assertFalse(ClientWingManager.getData(w).wingsVisible);
    }

    @Test
    void capeFromTheCdnIsListedDownloadedRegisteredAndSynced() throws Exception {
        class_310 client = TestClient.start();
        // The file name without extension becomes the cape name that the refreshed list must
        // contain.
        png(TestClient.DATA.resolve("capes/jobcape_b.png"), 64, 32);
        CapeHandler.refreshCapeList();
        assertTrue(TestClient.await(() -> CapeHandler.getAvailableCapes().contains("jobcape_b")));
        CapeHandler.preloadSpecificCapes(List.of("jobcape_b"));
        assertTrue(TestClient.await(() -> CapeHandler.isCapeLoaded("jobcape_b")));
        // The loaded cape is registered as a texture under the citrus namespace with path capes/
        // plus the cape name.
        class_1043 texture = client.method_1531().get(class_2960.method_60655("citrus", "capes/jobcape_b"));
        // The texture width matches the 64 pixels the PNG was written with.
        assertEquals(64, texture.getImage().method_4307());

        UUID c = register("CapeC");
        CapeSyncManager.sendCapeToServer(c, "jobcape_b", "CapeC");
        // The send lands in the mod's assignment map before any fetch.
        assertTrue(TestClient.await(() -> CapeSyncManager.getAllCapeAssignments().containsKey(c)));
        CapeSyncManager.clearCache(c);
        // After clearing, the first lookup returns null and starts a fetch; the poll below waits
        // for the backend's answer.
        assertNull(CapeSyncManager.getSyncedCape(c, "CapeC"));
        assertTrue(TestClient.await(() -> "jobcape_b".equals(CapeSyncManager.getSyncedCape(c, "CapeC"))));

        // A file name with upper case still becomes a (lower-case) texture id.
        png(TestClient.DATA.resolve("capes/JobCape_C.png"), 64, 32);
        CapeHandler.preloadSpecificCapes(List.of("JobCape_C"));
        assertTrue(TestClient.await(() -> CapeHandler.isCapeLoaded("JobCape_C")));

        // Clearing the local choice with null stores "none" locally and on the backend.
        UUID steve = steve();
        // Passing null clears the local cape; the test then expects "none" both in the assignment
        // map and in the backend's answer.
        CapeHandler.setLocalPlayerCape(null, false);
        assertNull(CapeHandler.getCurrentCapeForLocalPlayer());
        assertTrue(TestClient.await(() -> "none".equals(CapeSyncManager.getAllCapeAssignments().get(steve))));
        assertTrue(call("GET", "/cape/" + steve, null).body().contains("\"none\""));
    }

    @Test
    void localPlayerLookupsWhileTheInitialSyncRunsStartOneFetchEach() throws Exception {
        UUID steve = steve();
        // Waits for registration so the initial syncs for the local player have a player to fetch.
        assertTrue(TestClient.await(() -> ClientRegistrationManager.isPlayerOnlineWithCitrus(steve)));
        Map<String, Integer> gets = new ConcurrentHashMap<>();
        // The default cache's get is called for each request the mod makes through
        // HttpURLConnection; returning null lets every request go to the network, and put
        // returning null stores nothing.
        ResponseCache.setDefault(new ResponseCache() { // sees each request the mod's HttpURLConnections make
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                if (method.equals("GET")) gets.merge(uri.getPath(), 1, Integer::sum);
                return null;
            }

            public CacheRequest put(URI uri, URLConnection conn) {
                return null;
            }
        });
        try {
            // Clearing all three caches forces the lookups below to fetch again rather than answer
            // from memory.
            CosmeticSyncManager.clearAllCache();
            CapeSyncManager.clearAllCache();
            WingSyncManager.clearAllCache();
            // Twenty rounds of lookups stand in for twenty frames arriving before any answer does;
            // each manager must start only one fetch for them.
            for (int frame = 0; frame < 20; frame++) { // the layers look the local player up each frame
                CosmeticSyncManager.getSyncedCosmetics(steve, TestClient.NAME);
                CapeSyncManager.getSyncedCape(steve, TestClient.NAME);
                WingSyncManager.getSyncedWings(steve, TestClient.NAME);
            }
            // Waits at most ten seconds for all three initial syncs; a timeout does not fail here
            // but leaves the counts to the assertion below.
            long end = System.currentTimeMillis() + 10_000;
            while (System.currentTimeMillis() < end && !(CosmeticSyncManager.hasInitialSyncCompleted()
                    && CapeSyncManager.hasInitialSyncCompleted() && WingSyncManager.hasInitialSyncCompleted())) {
                Thread.sleep(20);
            }
        } finally {
            // Removed in finally so no later request anywhere is counted or routed through this
            // cache.
            ResponseCache.setDefault(null);
        }
        // Exactly one GET per path; a path that was never requested gives null from the map and
        // fails the check just the same.
        for (String path : new String[]{"/cosmetics/", "/cape/", "/wings/"}) assertEquals(1, gets.get(path + steve), path);
    }

    @Test
    void friendRequestByNameIsAcceptedAndBothAreFriends() throws Exception {
        UUID steve = steve();
        UUID bob = register("FriendBob"), carol = register("FriendCarol");
        // The name is sent in lower case while the player registered with upper case letters; a
        // null result means the request succeeded.
        assertNull(FriendManager.sendRequest("friendbob").get(5, TimeUnit.SECONDS));
        // The other side accepts directly on the backend, so the mod only learns of it from a
        // later refresh.
        assertEquals(200, call("POST", "/friends/accept", "{\"uuid\":\"" + bob + "\",\"friendUuid\":\"" + steve + "\"}").statusCode());

        assertEquals(200, call("POST", "/friends/request", "{\"uuid\":\"" + carol + "\",\"friendName\":\"Steve\"}").statusCode());
        // The request sent by the third player only appears in the mod's incoming list after a
        // refresh.
        FriendManager.refresh().get(5, TimeUnit.SECONDS);
        assertTrue(FriendManager.getIncomingRequests().stream().anyMatch(r -> r.getUuid().equals(carol) && "FriendCarol".equals(r.player_name)));
        assertNull(FriendManager.acceptRequest(carol).get(5, TimeUnit.SECONDS));

        List<UUID> friends = FriendManager.getFriends().stream().map(FriendManager.Friend::getUuid).toList();
        assertTrue(friends.containsAll(List.of(bob, carol)), friends.toString());
        // allMatch on the filtered stream would pass if the player were missing, which is why
        // presence is checked on the line before.
        assertTrue(FriendManager.getFriends().stream().filter(f -> f.getUuid().equals(bob)).allMatch(f -> f.isOnline() && "FriendBob".equals(f.player_name)));
        assertTrue(FriendManager.getIncomingRequests().stream().noneMatch(r -> r.getUuid().equals(carol)));
        // The acceptance is stored on the backend for both sides, so the other player's list holds
        // the local player too.
        assertTrue(call("GET", "/friends/list/" + carol, null).body().contains(steve.toString()));

        // The friends screen closed before its refresh arrives: the late list rebuild does nothing.
        class_310 client = TestClient.start();
        class_437 previous = client.field_1755;
        // Opens the friends screen over the current one and closes it again at once, before any
        // refresh it starts can answer.
        client.method_1507(MuiModApi.get().createScreen(new FriendsFragment(), null, previous));
        client.method_1507(previous);
        FriendManager.refresh().get(5, TimeUnit.SECONDS);
        // The test passes if these frames and the late refresh answer run without throwing.
        for (int i = 0; i < 5; i++) Main.frame();
    }

    @Test
    void profileIsUpdatedFetchedSearchedAndSavedFromItsScreen() throws Exception {
        class_310 client = TestClient.start();
        UUID steve = steve();
        ProfileManager.PlayerProfile p = new ProfileManager.PlayerProfile(steve.toString(), "Steve");
        p.bio = "first bio";
        p.github = "steve-gh";
        // A null result means the update succeeded.
        assertNull(ProfileManager.updateProfile(p).get(5, TimeUnit.SECONDS));
        // Invalidating first makes getProfile fetch from the backend instead of returning the
        // cached copy.
        ProfileManager.invalidateCache(steve);
        ProfileManager.PlayerProfile got = ProfileManager.getProfile(steve).get(5, TimeUnit.SECONDS);
        assertEquals("first bio", got.bio);
        assertEquals("steve-gh", got.github);
        assertEquals("Steve", got.playerName);
        // The search term is a substring of the player name; hasSocials is expected to be true
        // because github was set.
        assertTrue(ProfileManager.searchProfiles("tev").get(5, TimeUnit.SECONDS).stream()
                .anyMatch(r -> r.uuid.equals(steve.toString()) && r.hasSocials && "first bio".equals(r.bio)));

        class_437 previous = client.field_1755;
        class_437 screen = MuiModApi.get().createScreen(new ProfileScreen(), null, null);
        client.method_1507(screen);
        try {
            List<View> all = views(((MuiScreen) screen).getContentView(), new ArrayList<>());
            // skip(1) takes the second EditText in tree order as the bio field, so this depends on
            // the screen's field order.
            EditText bio = (EditText) all.stream().filter(v -> v instanceof EditText).skip(1).findFirst().orElseThrow();
            // The screen loads the profile in the background and fills the field when it arrives.
            assertTrue(TestClient.await(() -> "first bio".equals(bio.getText().toString())));
            // Surrounding spaces are added on purpose; the saved bio is expected to be trimmed.
            bio.setText("  bio from the screen ");
            // The Save button is found by its visible text and clicked directly.
            all.stream().filter(v -> v instanceof TextView t && "Save".contentEquals(t.getText())).findFirst().orElseThrow().performClick();
            // Any failed request counts as "not yet" so the poll keeps trying until the deadline.
            assertTrue(TestClient.await(() -> {
                try {
                    return call("GET", "/profiles/" + steve, null).body().contains("\"bio\":\"bio from the screen\"");
                } catch (Exception e) {
                    return false;
                }
            }));
            // Saving from the screen keeps the github value set earlier through the manager.
            assertTrue(call("GET", "/profiles/" + steve, null).body().contains("\"github\":\"steve-gh\""));
        } finally {
            // Restores the previous screen even if an assertion above fails.
            client.method_1507(previous);
        }
    }

    @Test
    void rankFromRanksJsonIsFetchedAndAUuidWithoutOneGetsNone() throws Exception {
        TestClient.start();
        UUID ranked = UUID.randomUUID(), plain = UUID.randomUUID();
        Path file = TestClient.DATA.resolve("ranks.json");
        // Reads the existing ranks file when there is one and adds to it, so ranks written by
        // other tests stay.
        JsonObject ranks = Files.exists(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : new JsonObject();
        ranks.addProperty(ranked.toString(), "VIP");
        Files.writeString(file, ranks.toString());

        // The first lookup has nothing cached, answers "loading" and starts the fetch.
        assertEquals("loading", RankManager.getRank(ranked));
        // The rank stored as "VIP" comes back in lower case.
        assertTrue(TestClient.await(() -> "vip".equals(RankManager.getRank(ranked))));
        assertEquals("\uE003", RankManager.getRankIcon(ranked));
        // A UUID with no entry is looked up once to start its fetch, then expected to settle on
        // "none".
        RankManager.getRank(plain);
        assertTrue(TestClient.await(() -> "none".equals(RankManager.getRank(plain))));
        // No rank gives an empty icon.
        assertEquals("", RankManager.getRankIcon(plain));
    }

    @Test
    void wallpapersAreListedAndDownloadedAndTheMainMenuShowsTheNews() throws Exception {
        class_310 client = TestClient.start();
        png(TestClient.DATA.resolve("wallpapers/jobwall_b.png"), 40, 20);
        WallpaperManager.fetchWallpaperListFromCDN();
        // Wallpaper names keep their .png extension in the list, unlike cape names.
        assertTrue(TestClient.await(() -> WallpaperManager.getAvailableWallpapers().contains("jobwall_b.png")));
        AtomicReference<class_2960> id = new AtomicReference<>();
        // The callback receives the registered texture id once the download and registration
        // finish.
        WallpaperManager.loadWallpaper("jobwall_b.png", id::set);
        assertTrue(TestClient.await(() -> id.get() != null));
        // The registered image height matches the 20 pixels the PNG was written with.
        assertEquals(20, client.method_1531().get(id.get()).getImage().method_4323());
        AtomicReference<byte[]> data = new AtomicReference<>();
        WallpaperManager.loadWallpaperWithData("jobwall_b.png", data::set);
        assertTrue(TestClient.await(() -> data.get() != null));
        // The bytes handed to the callback are the whole file, so their count equals the file size
        // on disk.
        assertEquals(Files.size(TestClient.DATA.resolve("wallpapers/jobwall_b.png")), data.get().length);
        // A file name with upper case still becomes a (lower-case) texture id.
        png(TestClient.DATA.resolve("wallpapers/JobWall_C.png"), 30, 10);
        AtomicReference<class_2960> upper = new AtomicReference<>();
        WallpaperManager.loadWallpaper("JobWall_C.png", upper::set);
        assertTrue(TestClient.await(() -> upper.get() != null));
        // The texture registered for the mixed-case file name resolves to an image 10 pixels high,
        // matching that file.
        assertEquals(10, client.method_1531().get(upper.get()).getImage().method_4323());

        Path news = TestClient.DATA.resolve("news.json");
        // Existing news items are kept and the new one is appended at the end.
        JsonArray items = Files.exists(news) ? JsonParser.parseString(Files.readString(news)).getAsJsonArray() : new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("title", "Backend news for B");
        item.addProperty("content", "Body of the news");
        item.addProperty("date", "2025-06-01");
        items.add(item);
        Files.writeString(news, items.toString());

        class_437 previous = client.field_1755;
        client.method_1507(MuiModApi.get().createScreen(new MainMenuScreen(), null, null));
        try {
            // frameTexts holds the strings drawn in a frame; the menu has to fetch the news and
            // draw both its title and its date.
            assertTrue(TestClient.await(() -> class_332.frameTexts.contains("Backend news for B") && class_332.frameTexts.contains("2025-06-01")));
        } finally {
            client.method_1507(previous);
        }
    }
}
