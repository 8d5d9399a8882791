// Stand-in for Minecraft's PlayerEntity (intermediary class_1657).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();

    protected class_1657(GameProfile profile) {
        // Height is fixed at 1.8, whereas a Minecraft player's height changes with pose.
        super(profile.getId(), 1.8f);
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    public class_1661 method_31548() {
        return inventory;
    }

    /** Armor, feet first. */
    public Iterable<class_1799> method_5661() {
        return inventory.field_7548;
    }
}
