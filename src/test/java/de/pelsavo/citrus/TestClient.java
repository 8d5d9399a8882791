package de.pelsavo.citrus;

import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import stubs.backend.BackendServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in (on the port that citrus.backend names in the surefire settings) and
 * the client through the stand-in start, once per test JVM.
 */
public final class TestClient {
    public static final Path DATA = Path.of("target/test-backend-data");
    public static final String NAME = "Steve";
    /**
     * Both fields are only read and written inside the synchronized methods.
     */
    private static boolean backend;
    private static class_310 client;

    /** Starts the backend stand-in alone, so a test can store data on it before the client starts. */
    public static synchronized void backend() {
        if (backend) return;
        try {
            for (String dir : new String[]{"capes", "wallpapers", "ranks"}) Files.createDirectories(DATA.resolve(dir));
            // Needs the citrus.backend property to hold a URI with a port. Without the property,
            // URI.create throws NullPointerException.
            BackendServer.start(URI.create(System.getProperty("citrus.backend")).getPort(), DATA);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Set only after a successful start, so a start that failed is tried again on the next
        // call.
        backend = true;
    }

    public static synchronized class_310 start() {
        if (client == null) {
            backend();
            // Started once per JVM. Later calls get the same client in whatever state earlier
            // tests left it.
            client = Main.start(NAME);
        }
        return client;
    }

    /** Runs client frames until the condition holds; false after 60 seconds (the mods resend local cosmetics within 30 s). */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            Main.frame();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and gives up at once.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
