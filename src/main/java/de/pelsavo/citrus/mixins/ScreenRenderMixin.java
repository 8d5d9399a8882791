/*
 * Injects at the tail of class_437's render, so it runs after every screen has drawn its own
 * content. When TestScreen has an active instance whose preview bounds are set, it draws
 * client.field_1724 on top of the screen. The position, size and rotations it uses come from that
 * shared static instance.
 */
package de.pelsavo.citrus.mixins;

import de.pelsavo.citrus.gui.TestScreen;

import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_437.class)
public class ScreenRenderMixin {

    @Inject(
            method = "render",
            at = @At("TAIL")
    )
    private void citrus$renderPlayerPreview(
            class_332 context,
            int mouseX,
            int mouseY,
            float delta,
            CallbackInfo ci
    ) {

        // The active instance is fetched on every frame; while it is null, or its bounds are
        // unset, this hook draws nothing.
        TestScreen testScreen = TestScreen.getActiveInstance();

        if (testScreen != null && testScreen.isPreviewBoundsSet()) {

            class_310 client = class_310.method_1551();

            // Both client fields must be non-null; field_1724 is the entity that gets drawn, and
            // the frame is skipped otherwise.
            if (client.field_1724 == null || client.field_1755 == null) {
                return;
            }

            // Called right before the entity is drawn, so its state is in place for
            // renderPlayerEntity.
            class_308.method_24211();

            // Every argument except the entity is read from the active TestScreen. A change there
            // to the center, size or rotation shows up on the next frame.
            TestScreen.renderPlayerEntity(
                    context,
                    testScreen.getPreviewCenterX(),
                    testScreen.getPreviewCenterY(),
                    testScreen.getPreviewSize(),
                    testScreen.getPlayerRotationX(),
                    testScreen.getPlayerRotationY(),
                    client.field_1724
            );

        }




    }







}
