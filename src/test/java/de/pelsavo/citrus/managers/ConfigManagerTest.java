/*
 * Tests how ConfigManager reads and writes settings.json and how it checks the beta token and key,
 * all through the static ConfigManager.config. keepOriginal and restoreOriginal wrap every test:
 * they put back the file's bytes, or delete the file if there was none, then load a fresh
 * ModConfig, so nothing a test writes reaches the other tests. Tests set fields or file contents,
 * then call load, which refills config from disk.
 */
package de.pelsavo.citrus.managers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.pelsavo.citrus.Client;
import de.pelsavo.citrus.ModConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigManagerTest {
    private static final Path FILE = Client.CONFIG_DIR.toPath().resolve("settings.json");
    /**
     * Null when no file existed before the test.
     */
    private byte[] original;

    @BeforeEach
    void keepOriginal() throws Exception {
        // Creates the config folder so that later writes of the file cannot fail for lack of it.
        Files.createDirectories(FILE.getParent());
        original = Files.exists(FILE) ? Files.readAllBytes(FILE) : null;
    }

    @AfterEach
    void restoreOriginal() throws Exception {
        if (original != null) Files.write(FILE, original);
        else Files.deleteIfExists(FILE);
        ConfigManager.config = new ModConfig();
        ConfigManager.load();
    }

    /**
     * Parses the file anew on each call, so it always shows the latest write.
     */
    private static JsonObject onDisk() throws Exception {
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
    }

    @Test
    void missingFileIsWrittenWithDefaultsAndSettingsRoundTrip() throws Exception {
        Files.deleteIfExists(FILE);
        ConfigManager.config = new ModConfig(); // the state at start
        // With no file present, load writes one with the defaults, betaConfig included.
        ConfigManager.load();
        assertTrue(Files.exists(FILE));
        assertFalse(onDisk().get("fullbrightEnabled").getAsBoolean());
        assertTrue(onDisk().has("betaConfig"));

        ConfigManager.config.fullbrightEnabled = true;
        ConfigManager.config.mainmenuWallpaper = "sunset.png";
        // The round trip through a fresh ModConfig shows that saving the token writes the whole
        // config, including the fullbright and wallpaper changes.
        ConfigManager.saveBetaToken("tok", 123L);
        ConfigManager.config = new ModConfig();
        ConfigManager.load();
        assertTrue(ConfigManager.config.fullbrightEnabled);
        assertEquals("sunset.png", ConfigManager.config.mainmenuWallpaper);
        assertEquals("tok", ConfigManager.getBetaConfig().verificationToken);
        assertEquals(123L, ConfigManager.getBetaConfig().tokenExpiresAt);
    }

    @Test
    void fileWithoutBetaConfigEmptyOrMalformedGetsUsableConfig() throws Exception {
        // An old file lacks the key (the field default covers that); a null one needs load's repair.
        Files.writeString(FILE, "{\"fullbrightEnabled\": true, \"mainmenuWallpaper\": \"a.png\", \"betaConfig\": null}");
        ConfigManager.load();
        assertTrue(ConfigManager.config.fullbrightEnabled);
        assertNotNull(ConfigManager.getBetaConfig());
        ConfigManager.saveBetaToken("t", 5L); // would throw without the added betaConfig
        assertEquals("t", onDisk().getAsJsonObject("betaConfig").get("verificationToken").getAsString());
        assertEquals("a.png", onDisk().get("mainmenuWallpaper").getAsString());

        // An empty file gives the defaults (false and null here) and still leaves betaConfig set.
        Files.writeString(FILE, "");
        ConfigManager.load();
        assertFalse(ConfigManager.config.fullbrightEnabled);
        assertNull(ConfigManager.config.mainmenuWallpaper);
        assertNotNull(ConfigManager.getBetaConfig());

        // A hand-edited file cut off mid-object falls back to the defaults.
        ConfigManager.config.fullbrightEnabled = true;
        Files.writeString(FILE, "{\"fullbrightEnabled\": true,");
        ConfigManager.load();
        assertFalse(ConfigManager.config.fullbrightEnabled);
    }

    @Test
    void tokenNeedsFiveMinutesLeftAndBetaKeyMustNotBeBlank() {
        ModConfig.BetaConfig beta = new ModConfig.BetaConfig();
        ConfigManager.config.betaConfig = beta;
        // The margin is 300_000 ms, or five minutes: a token that expires in 6 minutes counts, and
        // one that expires in 4 minutes does not.
        long now = System.currentTimeMillis();
        beta.verificationToken = "token";
        beta.tokenExpiresAt = now + 300_000 + 60_000;
        assertTrue(ConfigManager.hasValidToken());
        beta.tokenExpiresAt = now + 300_000 - 60_000; // still unexpired, but inside the margin
        assertFalse(ConfigManager.hasValidToken());
        beta.tokenExpiresAt = now + 3_600_000;
        // Even with an hour left, a blank or null token fails the check.
        beta.verificationToken = "   ";
        assertFalse(ConfigManager.hasValidToken());
        beta.verificationToken = null;
        assertFalse(ConfigManager.hasValidToken());

        // A fresh BetaConfig carries no beta key, and whitespace alone does not count as one.
        assertFalse(ConfigManager.hasBetaKey());
        beta.betaKey = " \t ";
        assertFalse(ConfigManager.hasBetaKey());
        beta.betaKey = "KEY-1";
        assertTrue(ConfigManager.hasBetaKey());
        // With betaConfig set to null, both checks return false instead of throwing.
        ConfigManager.config.betaConfig = null;
        assertFalse(ConfigManager.hasBetaKey());
        assertFalse(ConfigManager.hasValidToken());
    }
}
