// Stand-in for Minecraft's LivingEntity (intermediary class_1309).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public abstract class class_1309 extends class_1297 {
    /** Body yaw. */
    public float field_6283;
    /** Head yaw of the previous tick. */
    public float field_6259;
    /** Head yaw. */
    public float field_6241;
    private final List<class_1293> effects = new ArrayList<>();

    protected class_1309(UUID uuid, float height) {
        super(uuid, height);
    }

    public Collection<class_1293> method_6026() {
        return Collections.unmodifiableList(effects);
    }

    /**
     * Replaces an effect of the same type outright, whereas Minecraft upgrades the existing one.
     */
    public void addStatusEffect(class_1293 effect) {
        effects.removeIf(e -> e.method_5579().equals(effect.method_5579()));
        effects.add(effect);
    }

    @Override
    public void tick() {
        super.tick();
        effects.removeIf(e -> !e.update());
    }
}
