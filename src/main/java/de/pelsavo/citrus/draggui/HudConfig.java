/*
 * Keeps the HUD layout in one shared, mutable instance, INSTANCE, which screen code reads and
 * writes field by field. The same instance moves to and from citrus/hud.json under the game
 * directory as pretty-printed JSON. load replaces INSTANCE with the parsed file, and save writes
 * the current INSTANCE back. Both create the directory first when it is missing.
 */
package de.pelsavo.citrus.draggui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.pelsavo.citrus.Client;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import net.fabricmc.loader.api.FabricLoader;

public class HudConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CUSTOM_DIR = new File(FabricLoader.getInstance().getGameDir().toFile(), "citrus");
    private static final File FILE = new File(CUSTOM_DIR, "hud.json");

    /**
     * These are the screen coordinates of each module's top-left corner. Gson uses these public
     * field names as JSON keys, so renaming a field drops its saved value on the next load.
     */
    public int fpsX = 10, fpsY = 10, pingX = 10, pingY = 25,
            serverX = 10, serverY = 40, keyX = 10, keyY = 60, armorX = 10, armorY = 120, potionX = 10, potionY = 180;
    public int fpsColor = 0xFFFFFF, pingColor = 0xFFFFFF, serverColor = 0xFFFFFF;
    public int keyColor = 0xFFFFFF, armorColor = 0xFFFFFF, potionColor = 0xFFFFFFFF;

    public float uiScale = 1.0f;
    public boolean fpsEnabled = true, pingEnabled = true, serverEnabled = true,
            keyEnabled = true, armorEnabled = true, potionEnabled = true;

    /**
     * Unknown names, including names with different capitalisation, give false rather than
     * throwing.
     */
    public boolean isModuleEnabled(String name) {
        return switch (name) {
            case "FPS" -> fpsEnabled;
            case "Ping" -> pingEnabled;
            case "Server" -> serverEnabled;
            case "Keys" -> keyEnabled;
            case "Armor" -> armorEnabled;
            case "Potion" -> potionEnabled;
            default -> false;
        };
    }

    public static HudConfig INSTANCE = new HudConfig();

    /**
     * When the file is absent or fails to parse, INSTANCE keeps what it held before, which at
     * startup is a fresh default instance. Read errors are logged, not thrown.
     */
    public static void load() {
        if (!CUSTOM_DIR.exists())
            CUSTOM_DIR.mkdirs();
        if (FILE.exists()) {
            try (FileReader reader = new FileReader(FILE)) {
                // A JSON null (an empty file) makes Gson return null here, which gives the
                // defaults; a missing key keeps the field default, since Gson fills fields over a
                // fresh instance.
                INSTANCE = GSON.fromJson(reader, HudConfig.class);
                if (INSTANCE == null) INSTANCE = new HudConfig();
                Client.debugLog("Loaded from " + FILE.getAbsolutePath());
            } catch (Exception e) {
                Client.logger.error("Error while loading config", e);
            }
        }
    }

    /**
     * Overwrites the whole file from INSTANCE. Failures are only logged, so callers cannot tell
     * whether the write succeeded.
     */
    public static void save() {
        try {
            if (!CUSTOM_DIR.exists())
                CUSTOM_DIR.mkdirs();
            try (FileWriter writer = new FileWriter(FILE)) {
                GSON.toJson(INSTANCE, writer);
            }
        } catch (Exception e) {
            Client.logger.error("Error while saving config", e);
        }
    }
}
