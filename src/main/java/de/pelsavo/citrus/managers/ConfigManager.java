/*
 * Keeps the mod's settings in one ModConfig held in a public static field and stores them as
 * pretty-printed JSON in settings.json under Client.CONFIG_DIR. load replaces that object from
 * disk, save writes it back, and the beta setters change it and save at once. All callers share
 * whichever object load last assigned.
 */
package de.pelsavo.citrus.managers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import de.pelsavo.citrus.Client;
import de.pelsavo.citrus.ModConfig;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ConfigManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_FILE = new File(Client.CONFIG_DIR, "settings.json");

    /**
     * Starts as defaults so getters work before load runs; load replaces the reference rather than
     * filling it in.
     */
    public static ModConfig config = new ModConfig();

    /**
     * When the file is missing, the current defaults are written and loading stops. An IOException
     * or malformed JSON resets to defaults in memory without rewriting the file.
     */
    public static void load() {
        if (!CONFIG_FILE.exists()) {
            Client.debugLog("Config file not found, creating default");
            save();
            return;
        }

        try (FileReader reader = new FileReader(CONFIG_FILE)) {
            config = GSON.fromJson(reader, ModConfig.class);
            // An empty file yields null
            if (config == null) {
                config = new ModConfig();
            }
            // A file without a betaConfig entry deserializes it as null; the new default stays
            // only in memory until the next save.
            if (config.betaConfig == null) {
                config.betaConfig = new ModConfig.BetaConfig();
                Client.debugLog("Initialized new beta config for existing user");
            }

            Client.debugLog("Config loaded successfully");
        } catch (IOException | JsonParseException e) {
            Client.logger.error("Error while loading config", e);
            config = new ModConfig();
        }
    }

    public static void save() {
        // Creates the directory so the writer does not fail on first run; write errors are only
        // logged and the in-memory config is kept.
        if (!Client.CONFIG_DIR.exists()) Client.CONFIG_DIR.mkdirs();

        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(config, writer);
            Client.logger.debug("Config saved successfully");
        } catch (IOException e) {
            Client.logger.error("Error while saving config", e);
        }
    }

    public static ModConfig.BetaConfig getBetaConfig() {
        return config.betaConfig;
    }

    public static void updateBetaConfig(ModConfig.BetaConfig newBetaConfig) {
        config.betaConfig = newBetaConfig;
        save();
    }

    /**
     * Uses betaConfig directly, unlike hasBetaKey and hasValidToken, which check it for null
     * first.
     */
    public static void saveBetaToken(String token, long expiresAt) {
        config.betaConfig.verificationToken = token;
        config.betaConfig.tokenExpiresAt = expiresAt;
        save();
    }

    /**
     * A key made only of whitespace counts as absent.
     */
    public static boolean hasBetaKey() {
        return config.betaConfig != null &&
                config.betaConfig.betaKey != null &&
                !config.betaConfig.betaKey.trim().isEmpty();
    }

    public static boolean hasValidToken() {
        if (config.betaConfig == null ||
                config.betaConfig.verificationToken == null ||
                config.betaConfig.verificationToken.trim().isEmpty()) {
            return false;
        }

        // Tokens expiring within the next five minutes count as invalid
        return System.currentTimeMillis() < config.betaConfig.tokenExpiresAt - 300000;
    }
}
