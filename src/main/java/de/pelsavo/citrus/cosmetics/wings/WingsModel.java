/*
 * Maps the wrapper's current wing type to model, texture and animation resource ids for GeckoLib.
 * NONE gives null for all three. A type whose own id is null falls back to constants that name the
 * "wings" assets.
 */
package de.pelsavo.citrus.cosmetics.wings;

import de.pelsavo.citrus.Client;

import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

public class WingsModel extends GeoModel<CosmeticWings> {

    /**
     * These point at the same files that TEST1 resolves to.
     */
    private static final class_2960 DEFAULT_ANIMATION = class_2960.method_60655("citrus", "animations/wings.animation.json");
    private static final class_2960 DEFAULT_MODEL = class_2960.method_60655("citrus", "geo/wings.geo.json");
    private static final class_2960 DEFAULT_TEXTURE = class_2960.method_60655("citrus", "textures/cosmetics/wings.png");

    @Override
    public class_2960 getModelResource(CosmeticWings wings) {
        WingType type = wings.getWingType();
        // The feature renderer returns before drawing when the type is NONE, so this null is not
        // used for rendering there.
        if (type == WingType.NONE) return null;

        class_2960 modelId = type.getModelId();
        // Only a constant built with a null model name reaches this, and of the listed constants
        // that is only NONE, which returned above.
        if (modelId == null) {
            Client.debugLog("Wing model is null for type: " + type.getId());
            return DEFAULT_MODEL;
        }
        return modelId;
    }

    @Override
    public class_2960 getTextureResource(CosmeticWings wings) {
        WingType type = wings.getWingType();
        if (type == WingType.NONE) return null;

        class_2960 textureId = type.getTextureId();
        if (textureId == null) {
            Client.debugLog("Wing texture is null for type: " + type.getId());
            return DEFAULT_TEXTURE;
        }
        return textureId;
    }

    /**
     * The type is looked up again on every call, so a change to the synced or local setting
     * switches the animation file without a new wrapper.
     */
    @Override
    public class_2960 getAnimationResource(CosmeticWings wings) {
        WingType type = wings.getWingType();
        if (type == WingType.NONE) {
            Client.debugLog("Animation resource is null for NONE wing type");
            return null;
        }

        class_2960 anim = type.getAnimationResource();
        if (anim == null) {
            Client.debugLog("Animation resource is null for wing type: " + type.getId());
            Client.debugLog("Falling back to default animation");
            return DEFAULT_ANIMATION;
        }

        // Logs the resolved id on every successful call through Client.debugLog.
        Client.debugLog("Wing animation resource: " + anim.toString() + " for type: " + type.getId());
        return anim;
    }
}
