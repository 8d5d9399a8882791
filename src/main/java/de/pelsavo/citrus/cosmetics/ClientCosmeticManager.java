/*
 * Keeps each player's selected hat, halo and wing ids and their visibility flags in a UUID-keyed
 * map, and stores the map as pretty-printed JSON in citrus_cosmetics.json. A static initializer
 * loads the file once, when the class is first used. Every setter and toggle follows the same
 * order: fetch or create the entry, mutate it, rewrite the whole file, then pass the entry to
 * CosmeticSyncManager. Reads also create entries, so any UUID that is queried ends up in the next
 * save.
 */
package de.pelsavo.citrus.cosmetics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.pelsavo.citrus.Client;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Manages client-side cosmetic data and synchronization
 */
public class ClientCosmeticManager {
    /**
     * The file lives under Client.CONFIG_DIR, so that directory must be set before this class
     * first loads.
     */
    private static final File CONFIG_FILE = new File(Client.CONFIG_DIR, "citrus_cosmetics.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The defaults "none" and true apply both to players with no stored entry and to any key
     * missing from the file.
     */
    public static class PlayerCosmeticData {
        public String activeWings = "none";
        public boolean wingsVisible = true;
        public String activeHat = "none";
        public boolean hatVisible = true;
        public String activeHalo = "none";
        public boolean haloVisible = true;
    }

    /**
     * getData inserts into this map on lookup, so even a plain getter call such as isHatVisible
     * adds a default entry that the next save() writes out.
     */
    private static Map<UUID, PlayerCosmeticData> cosmeticDataMap = new HashMap<>();

    static {
        // Runs load() exactly once, when the class is first touched, so getters called later
        // already see the data from disk.
        load();
    }

    private static void load() {
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // The map is cleared only after the file parsed as a JSON object. If a later entry
                // fails, for example because its key is not a valid UUID, the exception ends the
                // loop, and entries put before it stay while the rest are lost.
                cosmeticDataMap.clear();

                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    UUID uuid = UUID.fromString(entry.getKey());
                    JsonObject data = entry.getValue().getAsJsonObject();

                    PlayerCosmeticData cosmeticData = new PlayerCosmeticData();
                    // Each field is read only if its key is present, so an entry such as
                    // {"activeHat":"crown"} loads with wings and halo "none" and all three
                    // visible.
                    if (data.has("activeWings")) {
                        cosmeticData.activeWings = data.get("activeWings").getAsString();
                    }
                    if (data.has("wingsVisible")) {
                        cosmeticData.wingsVisible = data.get("wingsVisible").getAsBoolean();
                    }
                    if (data.has("activeHat")) {
                        cosmeticData.activeHat = data.get("activeHat").getAsString();
                    }
                    if (data.has("hatVisible")) {
                        cosmeticData.hatVisible = data.get("hatVisible").getAsBoolean();
                    }
                    if (data.has("activeHalo")) {
                        cosmeticData.activeHalo = data.get("activeHalo").getAsString();
                    }
                    if (data.has("haloVisible")) {
                        cosmeticData.haloVisible = data.get("haloVisible").getAsBoolean();
                    }

                    cosmeticDataMap.put(uuid, cosmeticData);
                }
            } catch (Exception e) {
                System.err.println("Failed to load cosmetic data: " + e.getMessage());
            }
        }
    }

    public static void save() {
        try {
            // Creates any missing parent directories so the FileWriter below can open the file on
            // a first run.
            if (!CONFIG_FILE.getParentFile().exists()) {
                CONFIG_FILE.getParentFile().mkdirs();
            }

            // FileWriter truncates the file, and the whole map is written again on every call. A
            // failure is only printed, so the in-memory state can end up ahead of the file.
            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                JsonObject json = new JsonObject();

                for (Map.Entry<UUID, PlayerCosmeticData> entry : cosmeticDataMap.entrySet()) {
                    JsonObject data = new JsonObject();
                    data.addProperty("activeWings", entry.getValue().activeWings);
                    data.addProperty("wingsVisible", entry.getValue().wingsVisible);
                    data.addProperty("activeHat", entry.getValue().activeHat);
                    data.addProperty("hatVisible", entry.getValue().hatVisible);
                    data.addProperty("activeHalo", entry.getValue().activeHalo);
                    data.addProperty("haloVisible", entry.getValue().haloVisible);
                    json.add(entry.getKey().toString(), data);
                }

                GSON.toJson(json, writer);
            }
        } catch (Exception e) {
            System.err.println("Failed to save cosmetic data: " + e.getMessage());
        }
    }

    public static PlayerCosmeticData getData(UUID playerUUID) {
        return cosmeticDataMap.computeIfAbsent(playerUUID, uuid -> new PlayerCosmeticData());
    }

    public static String getActiveWings(UUID playerUUID) {
        return getData(playerUUID).activeWings;
    }

    public static boolean areWingsVisible(UUID playerUUID) {
        return getData(playerUUID).wingsVisible;
    }

    public static void setActiveWings(UUID playerUUID, String wingId) {
        PlayerCosmeticData data = getData(playerUUID);
        // Locale.ROOT keeps the lowercasing independent of the user's locale, and a null id throws
        // a NullPointerException before anything is saved. The local file is written before the
        // sync call, so the change survives even if sending to the server fails.
        data.activeWings = wingId.toLowerCase(Locale.ROOT);
        save();

        // Sync with server
        CosmeticSyncManager.sendCosmeticsToServer(playerUUID, data);
    }

    public static void toggleWings(UUID playerUUID) {
        PlayerCosmeticData data = getData(playerUUID);
        data.wingsVisible = !data.wingsVisible;
        save();

        // Sync with server
        CosmeticSyncManager.sendCosmeticsToServer(playerUUID, data);
    }

    public static String getActiveHat(UUID playerUUID) {
        return getData(playerUUID).activeHat;
    }

    public static boolean isHatVisible(UUID playerUUID) {
        return getData(playerUUID).hatVisible;
    }

    public static void setActiveHat(UUID playerUUID, String hatId) {
        PlayerCosmeticData data = getData(playerUUID);
        data.activeHat = hatId.toLowerCase(Locale.ROOT);
        save();

        CosmeticSyncManager.sendCosmeticsToServer(playerUUID, data);
    }

    public static void toggleHat(UUID playerUUID) {
        PlayerCosmeticData data = getData(playerUUID);
        data.hatVisible = !data.hatVisible;
        save();

        CosmeticSyncManager.sendCosmeticsToServer(playerUUID, data);
    }

    public static String getActiveHalo(UUID playerUUID) {
        return getData(playerUUID).activeHalo;
    }

    public static boolean isHaloVisible(UUID playerUUID) {
        return getData(playerUUID).haloVisible;
    }

    public static void setActiveHalo(UUID playerUUID, String haloId) {
        PlayerCosmeticData data = getData(playerUUID);
        data.activeHalo = haloId.toLowerCase(Locale.ROOT);
        save();

        CosmeticSyncManager.sendCosmeticsToServer(playerUUID, data);
    }

    public static void toggleHalo(UUID playerUUID) {
        PlayerCosmeticData data = getData(playerUUID);
        data.haloVisible = !data.haloVisible;
        save();

        CosmeticSyncManager.sendCosmeticsToServer(playerUUID, data);
    }
}
