/*
 * Replaces the background drawn by class_437's renderBackground with the citrus wallpaper. It
 * injects at the method's head and cancels, so it applies to every screen whose background call
 * reaches this class_437 method, not only an options screen.
 */
package de.pelsavo.citrus.mixins;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_437.class)
public class OptionsScreenMixin {

        @Inject(method = "renderBackground", at = @At("HEAD"), cancellable = true)
        private void renderCustomBackground(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
            // Get screen dimensions
            int width = context.method_51421();
            // Queried from the context on every call so the texture always covers the current
            // window.
            int height = context.method_51443();

            // Draw the custom background texture
            context.method_25290(
                    class_2960.method_60655("citrus", "textures/startscreen/wallpaper.png"),
                    0, 0,
                    0f, 0f,
                    width, height,
                    width, height // Source texture size
            );

            // Cancel default background
            ci.cancel();
        }
}
