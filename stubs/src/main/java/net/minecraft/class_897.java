// Stand-in for Minecraft's EntityRenderer (intermediary class_897). Draws nothing; keeps the labels it was asked to draw.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_897<T extends class_1297> {
    /** Name tags drawn since the host last cleared this list (once per frame). */
    public final List<class_2561> drawnLabels = new ArrayList<>();

    public void render(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Unlike Minecraft, this also draws the tag of the camera entity itself.
        if (!entity.method_5767()) {
            class_2561 label = entity.method_5807() != null ? entity.method_5807() : entity.method_5477();
            method_3926(entity, label, matrices, vertexConsumers, light, tickDelta);
        }
    }

    /** renderLabelIfPresent: draws the name tag above the entity. */
    protected void method_3926(T entity, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light, float tickDelta) {
        drawnLabels.add(text);
    }
}
