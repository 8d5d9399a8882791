// Stand-in for Minecraft's PlayerListEntry (intermediary class_640), one tab list entry.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;
    /** Latency in milliseconds. */
    private int field_3738;
    private class_8685 skinTextures;

    public class_640(GameProfile profile) {
        this.profile = profile;
        this.skinTextures = class_1068.method_4648(profile.getId());
    }

    public GameProfile method_2966() {
        return profile;
    }

    public int method_2959() {
        return field_3738;
    }

    public void setLatency(int latency) {
        this.field_3738 = latency;
    }

    public class_8685 getSkinTextures() {
        return skinTextures;
    }

    public void setSkinTextures(class_8685 skinTextures) {
        this.skinTextures = skinTextures;
    }
}
