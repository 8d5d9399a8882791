// Stand-in for Minecraft's SkinTextures (intermediary class_8685): skin, cape and elytra textures of a player.
package net.minecraft;

public record class_8685(
        class_2960 comp_1626,
        String comp_1911,
        class_2960 comp_1627,
        class_2960 comp_1628,
        class_8685.Model comp_1629,
        boolean comp_1630) {

    /** Arm width of the skin. */
    public enum Model {
        SLIM,
        WIDE
    }
}
