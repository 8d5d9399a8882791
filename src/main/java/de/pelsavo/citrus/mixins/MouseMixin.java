/*
 * Mixin on class_312 that runs at the start of onMouseScroll. While ZoomManager reports zooming,
 * the vertical scroll amount goes to changeZoom and the rest of the method is cancelled; otherwise
 * scrolling runs unchanged.
 */
package de.pelsavo.citrus.mixins;

import de.pelsavo.citrus.managers.ZoomManager;

import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public class MouseMixin {

    /**
     * While zooming, the mouse wheel changes the zoom instead of scrolling.
     */
    @Inject(method = "onMouseScroll", at = @At("HEAD"), cancellable = true)
    private void zoomOnScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        if (ZoomManager.isZooming()) {
            ZoomManager.changeZoom(vertical);
            ci.cancel();
        }
    }
}
