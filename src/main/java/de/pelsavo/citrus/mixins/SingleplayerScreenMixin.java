package de.pelsavo.citrus.mixins;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_526;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_526.class)
public class SingleplayerScreenMixin {
    @Inject(method = "render", at = @At("HEAD"))
    private void onRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Render custom background first
        int screenWidth = context.method_51421();
        int screenHeight = context.method_51443();

        context.method_25290(
                class_2960.method_60655("citrus", "textures/startscreen/wallpaper.png"), // wallpaper texture
                0, 0,
                0f, 0f,
                screenWidth, screenHeight,
                screenWidth, screenHeight
        );
    }
}
