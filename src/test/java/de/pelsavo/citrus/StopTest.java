package de.pelsavo.citrus;

import de.pelsavo.citrus.managers.ClientRegistrationManager;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Stopping the client takes the player off the backend's online list (runs in its own JVM, see pom.xml). */
class StopTest {
    @Test
    void stoppingTheClientUnregistersThePlayer() throws Exception {
        TestClient.start();
        // The closing quote keeps longer names that start with the same letters from matching.
        String name = "\"player_name\":\"" + TestClient.NAME + "\"";
        assertTrue(TestClient.await(ClientRegistrationManager::isRegistered));
        long settled = System.currentTimeMillis() + 2000; // the player info sent on joining is in
        // Used only as a two-second wait, so its result is ignored.
        TestClient.await(() -> System.currentTimeMillis() >= settled);
        assertTrue(BackendJobsTest.call("GET", "/client/online", null).body().contains(name));
        Main.stop();
        long end = System.currentTimeMillis() + 10_000;
        // Polls for up to 10 s, because the removal may reach the backend after stop returns.
        while (System.currentTimeMillis() < end && BackendJobsTest.call("GET", "/client/online", null).body().contains(name)) {
            Thread.sleep(50);
        }
        assertFalse(BackendJobsTest.call("GET", "/client/online", null).body().contains(name));
    }
}
