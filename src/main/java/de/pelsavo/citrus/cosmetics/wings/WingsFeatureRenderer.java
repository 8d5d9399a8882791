/*
 * Draws wings as an extra layer on player rendering. Each frame takes a CosmeticWings wrapper for
 * the player from a static weak cache, creating one if needed, and returns early if the player is
 * hidden or has no visible wings. It then asks the model for the texture, moves the matrix stack
 * onto a body part using fixed and per-type offsets, and draws through GeckoLib's
 * GeoObjectRenderer.
 */
package de.pelsavo.citrus.cosmetics.wings;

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

public class WingsFeatureRenderer extends class_3887<class_742, class_591<class_742>> {
    private final GeoObjectRenderer<CosmeticWings> wingRenderer;
    /**
     * Static, so all renderer instances share one wrapper, and one animation state, per player.
     */
    private static final WeakHashMap<class_1657, CosmeticWings> WING_CACHE = new WeakHashMap<>();

    public WingsFeatureRenderer(class_3883<class_742, class_591<class_742>> context) {
        super(context);
        this.wingRenderer = new GeoObjectRenderer<>(new WingsModel());
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light,
                            class_742 player, float limbAngle, float limbDistance,
                            float tickDelta, float animationProgress, float headYaw, float headPitch) {

        if (player.method_5767()) return;

        // Reusing the wrapper keeps its animation cache between frames; a new wrapper is built
        // only for players not yet in the map.
        CosmeticWings wings = WING_CACHE.computeIfAbsent(player, CosmeticWings::new);

        if (!wings.shouldRender()) return;

        WingType type = wings.getWingType();
        if (type == WingType.NONE) return;

        class_2960 texture = wingRenderer.getGeoModel().getTextureResource(wings);

        if (texture == null) {
            System.err.println("Wing texture is null for type: " + type.getId());
            return;
        }

        // Balanced by method_22909 in the finally block, so a failure inside render still pops the
        // pushed state.
        matrices.method_22903();

        // Applies the transform of the context model's field_3391 part, so the wings follow that
        // part as it moves.
        this.method_17165().field_3391.method_22703(matrices);

        matrices.method_22907(class_7833.field_40718.rotationDegrees(180.0f));

        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0f));

        // The per-type offset is added to this base offset; for TEST2 the total is (-0.9, -3.2,
        // 0.4) in the rotated frame.
        matrices.method_22904(-0.7, -2.8, 0.5);

        matrices.method_22904(type.getPosX(), type.getPosY(), type.getPosZ());

        // A z factor of -1 mirrors depth, while x and y use the type's scale, for example 1.8 for
        // TEST2.
        matrices.method_22905(type.getScale(), type.getScale(), -1.0f);

        try {
            // The same render type, built from the texture, is passed in and also used to fetch
            // the vertex buffer.
            wingRenderer.render(matrices, wings, vertexConsumers,
                    class_1921.method_23578(texture),
                    vertexConsumers.getBuffer(class_1921.method_23578(texture)),
                    light, tickDelta);
        } catch (Exception e) {
            System.err.println("Failed to render wings: " + e.getMessage());
            e.printStackTrace();
        } finally {
            matrices.method_22909();
        }
    }



    /**
     * Removing the entry makes the next frame build a new wrapper, with a new animation cache, for
     * that player.
     */
    public static void invalidateWingCache(class_1657 player) {
        WING_CACHE.remove(player);
    }
}
