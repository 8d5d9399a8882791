/*
 * Holds cosmetic selections per player object in memory, keyed by the UUID that method_5667
 * returns. The nested data class carries the same six fields and defaults as the client manager.
 * It can be written into a class_2487 and rebuilt from one under the same key names, which lets a
 * whole selection move as a single value. The static helpers either replace an id or flip a
 * visibility flag. Nothing here lowercases ids, saves to disk or sends anything to the server.
 */
package de.pelsavo.citrus.cosmetics;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

// this manages player cosmetic data

public class CosmeticManager {
    /**
     * The map lives only as long as the running process, and entries are never removed.
     */
    private static final Map<UUID, PlayerCosmeticData> playerData = new HashMap<>();

    public static class PlayerCosmeticData {
        private String activeWings = "none";
        private boolean wingsVisible = true;
        private String activeHat = "none";
        private boolean hatVisible = true;
        private String activeHalo = "none";
        private boolean haloVisible = true;

        // Wing methods
        public void setActiveWings(String wingId) {
            // The id is stored exactly as given, without the lowercasing that
            // ClientCosmeticManager applies.
            this.activeWings = wingId;
        }

        public String getActiveWings() {
            return activeWings;
        }

        public void setWingsVisible(boolean visible) {
            this.wingsVisible = visible;
        }

        public boolean areWingsVisible() {
            return wingsVisible;
        }

        // Hat methods
        public void setActiveHat(String hatId) {
            this.activeHat = hatId;
        }

        public String getActiveHat() {
            return activeHat;
        }

        public void setHatVisible(boolean visible) {
            this.hatVisible = visible;
        }

        public boolean isHatVisible() {
            return hatVisible;
        }

        // Halo methods
        public void setActiveHalo(String haloId) {
            this.activeHalo = haloId;
        }

        public String getActiveHalo() {
            return activeHalo;
        }

        public void setHaloVisible(boolean visible) {
            this.haloVisible = visible;
        }

        public boolean isHaloVisible() {
            return haloVisible;
        }

        /**
         * Writes all six fields under the same key names the client JSON file uses, so both
         * formats describe a selection in one shape.
         */
        public net.minecraft.class_2487 toNbt() {
            net.minecraft.class_2487 nbt = new net.minecraft.class_2487();
            nbt.method_10582("activeWings", activeWings);
            nbt.method_10556("wingsVisible", wingsVisible);
            nbt.method_10582("activeHat", activeHat);
            nbt.method_10556("hatVisible", hatVisible);
            nbt.method_10582("activeHalo", activeHalo);
            nbt.method_10556("haloVisible", haloVisible);
            return nbt;
        }

        /**
         * Each field is read only if its key is present, so a partial class_2487 yields defaults
         * for the rest, and an empty one gives "none" with everything visible.
         */
        public static PlayerCosmeticData fromNbt(net.minecraft.class_2487 nbt) {
            PlayerCosmeticData data = new PlayerCosmeticData();
            if (nbt.method_10545("activeWings")) {
                data.activeWings = nbt.method_10558("activeWings");
            }
            if (nbt.method_10545("wingsVisible")) {
                data.wingsVisible = nbt.method_10577("wingsVisible");
            }
            if (nbt.method_10545("activeHat")) {
                data.activeHat = nbt.method_10558("activeHat");
            }
            if (nbt.method_10545("hatVisible")) {
                data.hatVisible = nbt.method_10577("hatVisible");
            }
            if (nbt.method_10545("activeHalo")) {
                data.activeHalo = nbt.method_10558("activeHalo");
            }
            if (nbt.method_10545("haloVisible")) {
                data.haloVisible = nbt.method_10577("haloVisible");
            }
            return data;
        }
    }

    public static PlayerCosmeticData getData(net.minecraft.class_1657 player) {
        // An entry is created on first lookup, so both getters and the toggles below always get a
        // non-null object for any player.
        return playerData.computeIfAbsent(player.method_5667(), uuid -> new PlayerCosmeticData());
    }

    // Wing convenience methods
    public static void setWings(net.minecraft.class_1657 player, String wingId) {
        getData(player).setActiveWings(wingId);
    }

    public static void toggleWings(net.minecraft.class_1657 player) {
        PlayerCosmeticData data = getData(player);
        // Toggling reads the current flag and writes back its negation, so two calls in a row
        // restore the original state.
        data.setWingsVisible(!data.areWingsVisible());
    }

    // Hat convenience methods
    public static void setHat(net.minecraft.class_1657 player, String hatId) {
        getData(player).setActiveHat(hatId);
    }

    public static void toggleHat(net.minecraft.class_1657 player) {
        PlayerCosmeticData data = getData(player);
        data.setHatVisible(!data.isHatVisible());
    }

    // Halo convenience methods
    public static void setHalo(net.minecraft.class_1657 player, String haloId) {
        getData(player).setActiveHalo(haloId);
    }

    public static void toggleHalo(net.minecraft.class_1657 player) {
        PlayerCosmeticData data = getData(player);
        data.setHaloVisible(!data.isHaloVisible());
    }
}
