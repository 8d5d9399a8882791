// Stand-in for Minecraft's Entity (intermediary class_1297).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class class_1297 {
    /** A sound the entity played, kept so a run can see it. */
    public record PlayedSound(class_3414 sound, float volume, float pitch) {
    }

    /** Age in ticks. */
    public int field_6012;
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    private final UUID uuid;
    private final float height;
    private float yaw;
    private float pitch;
    private boolean invisible;
    private class_2561 customName;

    protected class_1297(UUID uuid, float height) {
        this.uuid = uuid;
        this.height = height;
    }

    public UUID method_5667() {
        return uuid;
    }

    public abstract class_2561 method_5477();

    public class_2561 method_5807() {
        return customName;
    }

    public void method_5880(class_2561 name) {
        this.customName = name;
    }

    public boolean method_5767() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public float method_36454() {
        return yaw;
    }

    /**
     * Both angle setters store any value, NaN included, whereas Minecraft rejects angles that are
     * not finite.
     */
    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public float method_17682() {
        return height;
    }

    /**
     * Records and prints the sound instead of playing it in the world.
     */
    public void method_5783(class_3414 sound, float volume, float pitch) {
        playedSounds.add(new PlayedSound(sound, volume, pitch));
        System.out.println("[sound] " + sound + " volume=" + volume + " pitch=" + pitch);
    }

    public void tick() {
        field_6012++;
    }
}
