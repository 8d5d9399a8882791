/*
 * Draws the halo as a layer on top of the player model. Each call gets or creates that player's
 * CosmeticHalo from a static weak map, asks it whether to render, gets the texture through
 * HaloModel, then pushes a matrix, applies head-following rotation, a fixed offset, the HaloType's
 * offset and scale, and hands the halo to GeckoLib's GeoObjectRenderer. invalidateHaloCache
 * removes a player's wrapper so the next frame builds a new one.
 */
package de.pelsavo.citrus.cosmetics.halo;

import java.util.WeakHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_7833;

import software.bernie.geckolib.renderer.GeoObjectRenderer;

public class HaloFeatureRenderer extends class_3887<class_742, class_591<class_742>> {

    private final GeoObjectRenderer<CosmeticHalo> haloRenderer;
    /**
     * Static, so shared by every renderer instance; the keys are weak, and the wrapper holds its
     * player only weakly, so an entry can go once the player is unreachable.
     */
    private static final WeakHashMap<class_1657, CosmeticHalo> HALO_CACHE = new WeakHashMap<>();

    public HaloFeatureRenderer(class_3883<class_742, class_591<class_742>> context) {
        super(context);
        this.haloRenderer = new GeoObjectRenderer<>(new HaloModel());
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
        // Reusing one wrapper per player keeps its GeckoLib instance cache, and with it the
        // animation state, across frames.
        CosmeticHalo halo = HALO_CACHE.computeIfAbsent(player, CosmeticHalo::new);

        boolean shouldRender = halo.shouldRender();
        HaloType type = halo.getHaloType();

        if (!shouldRender) return;

        class_2960 texture = haloRenderer.getGeoModel().getTextureResource(halo);
        // HaloModel returns null only for NONE, which shouldRender has already rejected, so this
        // acts as a second guard.
        if (texture == null) return;

        matrices.method_22903();
        // The head angles are damped to 30 percent, e.g. headYaw 50 gives a 15 degree turn.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(headYaw * 0.3f));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(headPitch * 0.3f));
        // Translations happen before scaling, so offsets are in unscaled units: for ANGEL_HALO the
        // net shift is y -2.0 + 1.2 = -0.8 and z 0.1, after which the model is scaled by 10.
        matrices.method_22904(0.0, -2.0, 0.0);
        matrices.method_22904(type.getPosX(), type.getPosY(), type.getPosZ());
        final float scale = type.getScale();
        matrices.method_22905(scale, scale, scale);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(180));

        // The finally block pops the matrix pushed above even when rendering throws, keeping push
        // and pop balanced for later layers; the exception is only printed, so other player
        // rendering continues.
        try {
            haloRenderer.render(
                    matrices,
                    halo,
                    vertexConsumers,
                    class_1921.method_23580(texture),
                    vertexConsumers.getBuffer(class_1921.method_23580(texture)),
                    15728880,
                    tickDelta
            );
        } catch (Exception e) {
            System.err.println("Failed to render halo: " + e.getMessage());
        } finally {
            matrices.method_22909();
        }
    }

    /**
     * Removing a player with no entry does nothing.
     */
    public static void invalidateHaloCache(class_1657 player) {
        HALO_CACHE.remove(player);
    }
}
