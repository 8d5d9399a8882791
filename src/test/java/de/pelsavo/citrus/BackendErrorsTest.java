/*
 * JUnit tests against the running test backend, started through TestClient and driven with call
 * and register from BackendJobsTest. They check that requests with a missing or wrong daily key
 * get 401, and that error statuses reach manager callers as the error body. They also check that a
 * UUID with no stored data yields null without filling the caches, that CDN misses are marked as
 * failed, and that one malformed entry in a batch reply leaves the others usable. Waiting is done
 * with TestClient.await, which keeps client frames running until a condition holds.
 */
package de.pelsavo.citrus;

import de.pelsavo.citrus.cosmetics.CosmeticSyncManager;
import de.pelsavo.citrus.cosmetics.capes.CapeHandler;
import de.pelsavo.citrus.cosmetics.capes.sync.CapeSyncManager;
import de.pelsavo.citrus.cosmetics.wings.sync.WingSyncManager;
import de.pelsavo.citrus.managers.FriendManager;
import de.pelsavo.citrus.managers.ProfileManager;
import de.pelsavo.citrus.managers.WallpaperManager;
import de.pelsavo.citrus.utils.SecurityUtils;

import org.junit.jupiter.api.Test;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static de.pelsavo.citrus.BackendJobsTest.call;
import static de.pelsavo.citrus.BackendJobsTest.register;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The backend's error answers and how the managers handle them. */
class BackendErrorsTest {

    /** Runs client frames for a while, so requests started before have their answers. */
    private static void settle() {
        // Waits about 700 ms by awaiting a clock condition; await's result is ignored.
        long end = System.currentTimeMillis() + 700;
        TestClient.await(() -> System.currentTimeMillis() > end);
    }

    @Test
    void wrongOrMissingKeyIsRefusedAndAnErrorStatusReachesTheCallerAsMessage() throws Exception {
        TestClient.start();
        // Null sends no key. The uppercased daily key is refused too, so the check compares
        // against the exact lowercase hex.
        for (String key : new String[]{null, "wrong", SecurityUtils.getDailyKey().toUpperCase()}) {
            HttpResponse<String> r = call("GET", "/client/online", null, key);
            assertEquals(401, r.statusCode());
            assertTrue(r.body().contains("x-daily-key"));
        }
        // The three-argument call is the control case and must get 200.
        assertEquals(200, call("GET", "/client/online", null).statusCode());
        // A non-200 answer (here 404 and 400) is not taken as success: the error body is the result.
        assertEquals("No friend request from this player", FriendManager.acceptRequest(UUID.randomUUID()).get(5, TimeUnit.SECONDS));
        assertEquals("You cannot add yourself", FriendManager.sendRequest(TestClient.NAME).get(5, TimeUnit.SECONDS));
    }

    @Test
    void unknownNameErrorBodyBecomesTheMessage() throws Exception {
        TestClient.start();
        // The unknown name is echoed inside the error body.
        assertEquals("Player NobodyHere_b not found", FriendManager.sendRequest("NobodyHere_b").get(5, TimeUnit.SECONDS));
    }

    @Test
    void uuidWithoutDataGivesNothingAndNoCrash() throws Exception {
        // register creates a player that has no profile or cosmetics stored.
        UUID u = register("EmptyE");
        assertEquals(404, call("GET", "/cosmetics/" + u, null).statusCode());
        assertNull(ProfileManager.getProfile(u).get(5, TimeUnit.SECONDS));
        assertNull(CosmeticSyncManager.getSyncedCosmetics(u, "EmptyE"));
        assertNull(WingSyncManager.getSyncedWings(u, "EmptyE"));
        assertNull(CapeSyncManager.getSyncedCape(u, "EmptyE"));
        // After settling, any fetch the getters started has answered; a 404 must still give null
        // and leave no cache entry.
        settle();
        assertNull(CosmeticSyncManager.getSyncedCosmetics(u, "EmptyE"));
        assertNull(WingSyncManager.getSyncedWings(u, "EmptyE"));
        assertNull(CapeSyncManager.getSyncedCape(u, "EmptyE"));
        assertFalse(CosmeticSyncManager.SYNCED_COSMETIC_CACHE.containsKey(u));
        assertFalse(WingSyncManager.SYNCED_WING_CACHE.containsKey(u));

        // Missing files on the CDN: the download fails and is marked so.
        AtomicBoolean called = new AtomicBoolean();
        // The callback sets the flag only when it receives a null id, and await waits for that.
        WallpaperManager.loadWallpaper("missing_b.png", id -> called.set(id == null));
        assertTrue(TestClient.await(called::get));
        assertTrue(WallpaperManager.hasWallpaperFailed("missing_b.png"));
        CapeHandler.preloadSpecificCapes(List.of("missingcape_b"));
        // Preloading a missing cape must end with the status failed.
        assertTrue(TestClient.await(() -> "failed".equals(CapeHandler.getCapeStatus("missingcape_b"))));
    }

    @Test
    void malformedEntryInABatchIsSkippedAndTheOthersAreTaken() throws Exception {
        UUID bad = register("BatchBad"), good = register("BatchGood");
        // The stand-in stores the cosmetics object as sent, so a value of the wrong type comes back.
        assertEquals(200, call("POST", "/cosmetics", "{\"uuid\":\"" + bad + "\",\"playerName\":\"BatchBad\",\"cosmetics\":{\"hatType\":{\"x\":1}}}").statusCode());
        CosmeticSyncManager.SyncedCosmeticData d = new CosmeticSyncManager.SyncedCosmeticData();
        d.wingType = "batch_wings";
        // The good entry is sent through the manager and waited for in the cache, then cleared, so
        // only the batch fetch below can fill it again.
        CosmeticSyncManager.sendCosmeticsToServer(good, d, "BatchGood", false);
        assertTrue(TestClient.await(() -> CosmeticSyncManager.SYNCED_COSMETIC_CACHE.containsKey(good)));
        CosmeticSyncManager.clearCache(good);

        // The malformed entry comes first in the reply.
        CosmeticSyncManager.batchFetchCosmetics(List.of(bad, good));
        // The good entry arrives with its wingType even though the bad one comes first, and the
        // bad UUID gets no cache entry.
        assertTrue(TestClient.await(() -> CosmeticSyncManager.SYNCED_COSMETIC_CACHE.containsKey(good)));
        assertEquals("batch_wings", CosmeticSyncManager.SYNCED_COSMETIC_CACHE.get(good).wingType);
        assertFalse(CosmeticSyncManager.SYNCED_COSMETIC_CACHE.containsKey(bad));
    }
}
