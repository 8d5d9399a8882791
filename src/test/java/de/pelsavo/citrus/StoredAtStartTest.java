package de.pelsavo.citrus;

import de.pelsavo.citrus.cosmetics.wings.ClientWingManager;

import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.imageio.ImageIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Cape and wings stored on the backend before the start win over the local ones (runs in its own JVM, see pom.xml). */
class StoredAtStartTest {
    @Test
    void capeAndWingsStoredBeforeTheStartStayOnTheBackendAndAreWorn() throws Exception {
        // Only the backend is started, so the cape and wings are stored before the client exists.
        TestClient.backend();
        // The cape list is sorted; with these capes (and those other tests add) Steve's UUID-hash pick is never classic.
        for (String cape : new String[]{"aurora", "classic"}) {
            ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB), "png",
                    TestClient.DATA.resolve("capes/" + cape + ".png").toFile());
        }
        // Must be the UUID the client uses for NAME, or the stored cape and wings belong to
        // another player.
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + TestClient.NAME).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, BackendJobsTest.call("POST", "/cape",
                "{\"uuid\":\"" + uuid + "\",\"cape\":\"classic\",\"playerName\":\"" + TestClient.NAME + "\"}").statusCode());
        // Hidden wings must still come back as the active type.
        assertEquals(200, BackendJobsTest.call("POST", "/wings",
                "{\"uuid\":\"" + uuid + "\",\"wingType\":\"dragon\",\"wingsVisible\":false,\"playerName\":\"" + TestClient.NAME + "\"}").statusCode());

        class_310 client = TestClient.start();
        // Waits at least 5 s whatever happens, giving the client time to overwrite the stored data
        // if it were going to. The await result is ignored.
        long fiveSeconds = System.currentTimeMillis() + 5000;
        // Each frame asks for the player's skin textures, as the game's player renderer does.
        TestClient.await(() -> client.field_1724.method_52814() != null && System.currentTimeMillis() >= fiveSeconds);
        assertTrue(BackendJobsTest.call("GET", "/cape/" + uuid, null).body().contains("\"classic\""));
        assertEquals(class_2960.method_60655("citrus", "capes/classic"), client.field_1724.method_52814().comp_1627());
        assertTrue(BackendJobsTest.call("GET", "/wings/" + uuid, null).body().contains("\"dragon\""));
        assertEquals("dragon", ClientWingManager.getActiveWings(uuid));
    }
}
