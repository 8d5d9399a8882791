// Stand-in for Minecraft's LivingEntityRenderer (intermediary class_922): keeps its feature renderers and runs them.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class class_922<T extends class_1309, M> extends class_897<T> implements class_3883<T, M> {
    protected final M model;
    protected final List<class_3887<T, M>> features = new ArrayList<>();

    protected class_922(M model) {
        this.model = model;
    }

    @Override
    public M getModel() {
        return model;
    }

    public final boolean addFeature(class_3887<T, M> feature) {
        return features.add(feature);
    }

    public List<class_3887<T, M>> getFeatures() {
        return Collections.unmodifiableList(features);
    }

    @Override
    public void render(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        float headYaw = entity.field_6241 - entity.field_6283;
        float headPitch = entity.method_36455();
        float animationProgress = entity.field_6012 + tickDelta;
        try {
            // Only the features run here, with limb angle and limb distance fixed at 0. Minecraft
            // also draws the model, and takes both values from the entity's limb animator.
            for (class_3887<T, M> feature : features) {
                feature.method_4199(matrices, vertexConsumers, light, entity, 0.0f, 0.0f,
                        tickDelta, animationProgress, headYaw, headPitch);
            }
        } finally {
            matrices.method_22909();
        }
        super.render(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }
}
