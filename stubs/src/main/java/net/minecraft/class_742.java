// Stand-in for Minecraft's AbstractClientPlayerEntity (intermediary class_742).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    /** The player's tab list entry, looked up from the network handler when first needed. */
    private class_640 field_3901;
    public final class_638 world;

    protected class_742(class_638 world, GameProfile profile) {
        super(profile);
        this.world = world;
    }

    private class_640 playerListEntry() {
        if (field_3901 == null) {
            class_310 client = class_310.method_1551();
            class_634 handler = client == null ? null : client.method_1562();
            if (handler != null) {
                field_3901 = handler.method_2871(method_5667());
            }
        }
        return field_3901;
    }

    public class_8685 method_52814() {
        class_640 entry = playerListEntry();
        return entry == null ? class_1068.method_4648(method_5667()) : entry.getSkinTextures();
    }
}
