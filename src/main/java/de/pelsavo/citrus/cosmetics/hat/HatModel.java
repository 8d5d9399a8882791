/*
 * Maps a CosmeticHat to the GeckoLib model, texture and animation resource ids by asking it for
 * its current HatType on every call. NONE yields null for all three, which HatFeatureRenderer
 * treats as nothing to draw. Other types use the ids built by HatType, and when a type supplies
 * null the matching default_hat file in the citrus namespace is used instead.
 */
package de.pelsavo.citrus.cosmetics.hat;

import de.pelsavo.citrus.Client;

import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

public class HatModel extends GeoModel<CosmeticHat> {

    /**
     * These defaults are reached only when a type other than NONE reports a null id, as with a
     * constant declared without that resource name.
     */
    private static final class_2960 DEFAULT_HAT_ANIMATION = class_2960.method_60655("citrus", "animations/hat/default_hat.animation.json");
    private static final class_2960 DEFAULT_HAT_MODEL = class_2960.method_60655("citrus", "geo/hat/default_hat.geo.json");
    private static final class_2960 DEFAULT_HAT_TEXTURE = class_2960.method_60655("citrus", "textures/cosmetics/hat/default_hat.png");

    @Override
    public class_2960 getModelResource(CosmeticHat hat) {
        HatType type = hat.getHatType();
        if (type == HatType.NONE) return null;

        class_2960 modelId = type.getModelId();
        if (modelId == null) {
            Client.debugLog("Hat model is null for type: " + type.getId());
            return DEFAULT_HAT_MODEL;
        }
        return modelId;
    }

    @Override
    public class_2960 getTextureResource(CosmeticHat hat) {
        HatType type = hat.getHatType();
        if (type == HatType.NONE) return null;

        class_2960 textureId = type.getTextureId();
        if (textureId == null) {
            Client.debugLog("Hat texture is null for type: " + type.getId());
            return DEFAULT_HAT_TEXTURE;
        }
        return textureId;
    }

    /**
     * Logs on every call, both on fallback and on success, naming the resolved id and the type.
     */
    @Override
    public class_2960 getAnimationResource(CosmeticHat hat) {
        HatType type = hat.getHatType();

        if (type == HatType.NONE) {
            Client.debugLog("Animation resource is null for NONE hat type");
            return null;
        }

        class_2960 anim = type.getAnimationResource();
        if (anim == null) {
            Client.debugLog("Animation resource is null for hat type: " + type.getId());
            Client.debugLog("Falling back to default hat animation");
            return DEFAULT_HAT_ANIMATION;
        }

        Client.debugLog("Hat animation resource: " + anim.toString() + " for type: " + type.getId());
        return anim;
    }
}
