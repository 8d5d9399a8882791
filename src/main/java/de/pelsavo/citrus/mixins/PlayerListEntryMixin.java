/*
 * Mixin accessor that exposes the latency field of class_640 as getLatency() on any instance cast
 * to this interface.
 */
package de.pelsavo.citrus.mixins;

import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_640.class)
public interface PlayerListEntryMixin {

    @Accessor("latency")
    int getLatency();
}
