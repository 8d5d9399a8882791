// Stand-in for Minecraft's DefaultSkinHelper (intermediary class_1068).
package net.minecraft;

import java.util.UUID;

public class class_1068 {
    private static final class_8685 WIDE = new class_8685(
            class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png"),
            null, null, null, class_8685.Model.WIDE, true);
    private static final class_8685 SLIM = new class_8685(
            class_2960.method_60655("minecraft", "textures/entity/player/slim/alex.png"),
            null, null, null, class_8685.Model.SLIM, true);

    /** The default skin for a UUID: no cape, slim or wide picked by the UUID's hash. */
    public static class_8685 method_4648(UUID uuid) {
        // Only two skins here; the game has more.
        return (uuid.hashCode() & 1) == 1 ? SLIM : WIDE;
    }
}
