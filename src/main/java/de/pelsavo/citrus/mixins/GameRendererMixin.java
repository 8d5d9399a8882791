package de.pelsavo.citrus.mixins;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import de.pelsavo.citrus.managers.ZoomManager;

import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_757.class)
public class GameRendererMixin {

    /**
     * While the zoom key is held, the field of view is divided by the zoom multiplier.
     */
    @ModifyReturnValue(method = "getFov", at = @At("RETURN"))
    private double applyZoom(double fov) {
        // Applied to every return value after the vanilla FOV is computed; 70 with a multiplier of
        // 4 gives 17.5.
        return ZoomManager.isZooming() ? fov / ZoomManager.getZoomMultiplier() : fov;
    }
}
