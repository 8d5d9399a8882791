/*
 * Keeps each player's chosen wing id and visibility flag in a map keyed by UUID and stores it as
 * pretty-printed JSON under Client.CONFIG_DIR. The static initializer reads the file once, when
 * the class is first used. Each setter changes the map entry in place and rewrites the whole file
 * through save(). It then passes the entry to WingSyncManager.sendWingsToServer, but only when
 * class_310.method_1551().field_1724 is non-null. Lookups create a default entry on first use, so
 * getters never return null.
 */
package de.pelsavo.citrus.cosmetics.wings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.pelsavo.citrus.Client;
import de.pelsavo.citrus.cosmetics.wings.sync.WingSyncManager;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_310;

public class ClientWingManager {
    private static final File CONFIG_FILE = new File(Client.CONFIG_DIR, "citrus_wings.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Not synchronized, and entries are changed in place, so anyone holding a WingData returned by
     * getData sees later changes.
     */
    private static Map<UUID, WingData> wingDataMap = new HashMap<>();

    /**
     * The defaults apply to players with no stored entry: "none" resolves to WingType.NONE through
     * WingType.fromId, and wings start out visible.
     */
    public static class WingData {
        public String activeWings = "none";
        public boolean wingsVisible = true;
    }

    static {
        load();
    }

    private static void load() {
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();

                // The map is cleared only after the file has parsed as a JSON object, so a file
                // that fails to parse leaves the current contents untouched.
                wingDataMap.clear();

                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    // A key that is not a valid UUID makes UUID.fromString throw, which ends the
                    // loop. Entries read before it stay in the map and the rest are dropped.
                    UUID uuid = UUID.fromString(entry.getKey());
                    JsonObject data = entry.getValue().getAsJsonObject();

                    WingData wingData = new WingData();
                    // A missing key keeps its field default; for example {"wingsVisible": false}
                    // loads as activeWings "none" with wingsVisible false.
                    if (data.has("activeWings")) {
                        wingData.activeWings = data.get("activeWings").getAsString();
                    }
                    if (data.has("wingsVisible")) {
                        wingData.wingsVisible = data.get("wingsVisible").getAsBoolean();
                    }

                    wingDataMap.put(uuid, wingData);
                }
            } catch (Exception e) {
                System.err.println("Failed to load wing data: " + e.getMessage());
            }
        }
    }

    public static void save() {
        try {
            // The config directory may not exist yet on first save, and FileWriter would fail
            // without it.
            if (!CONFIG_FILE.getParentFile().exists()) {
                CONFIG_FILE.getParentFile().mkdirs();
            }

            // FileWriter truncates the file, so every call writes out the full map, including
            // default entries that lookups created.
            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                JsonObject json = new JsonObject();

                for (Map.Entry<UUID, WingData> entry : wingDataMap.entrySet()) {
                    JsonObject data = new JsonObject();
                    data.addProperty("activeWings", entry.getValue().activeWings);
                    data.addProperty("wingsVisible", entry.getValue().wingsVisible);
                    json.add(entry.getKey().toString(), data);
                }

                GSON.toJson(json, writer);
            }
        } catch (Exception e) {
            System.err.println("Failed to save wing data: " + e.getMessage());
        }
    }

    public static WingData getData(UUID playerUUID) {
        // Inserting the default, rather than returning a detached one, lets the setters below
        // change the stored object that save() writes.
        return wingDataMap.computeIfAbsent(playerUUID, uuid -> new WingData());
    }

    public static String getActiveWings(UUID playerUUID) {
        return getData(playerUUID).activeWings;
    }

    public static boolean areWingsVisible(UUID playerUUID) {
        return getData(playerUUID).wingsVisible;
    }

    public static void setActiveWings(UUID playerUUID, String wingId) {
        WingData data = getData(playerUUID);
        // Lower-casing with Locale.ROOT stores "WINGS2" as "wings2", so the saved id does not
        // depend on the system locale.
        data.activeWings = wingId.toLowerCase(Locale.ROOT);
        save();

        // When field_1724 is null the change is only saved locally and nothing is sent.
        if (class_310.method_1551().field_1724 != null) {
            String playerName = class_310.method_1551().field_1724.method_5477().getString();
            WingSyncManager.sendWingsToServer(playerUUID, data, playerName);
        }
    }

    public static void toggleWings(UUID playerUUID) {
        WingData data = getData(playerUUID);
        // Flips the current state, so two calls in a row leave visibility where it started, and
        // both changes are saved and sent.
        data.wingsVisible = !data.wingsVisible;
        save();

        if (class_310.method_1551().field_1724 != null) {
            String playerName = class_310.method_1551().field_1724.method_5477().getString();
            WingSyncManager.sendWingsToServer(playerUUID, data, playerName);
        }
    }

    public static void setWingsVisible(UUID playerUUID, boolean visible) {
        WingData data = getData(playerUUID);
        data.wingsVisible = visible;
        save();

        if (class_310.method_1551().field_1724 != null) {
            String playerName = class_310.method_1551().field_1724.method_5477().getString();
            WingSyncManager.sendWingsToServer(playerUUID, data, playerName);
        }
    }
}
