/*
 * Maps a CosmeticHalo to the GeckoLib model, texture and animation resource ids by asking it for
 * its current HaloType on every call. NONE yields null for all three, which HaloFeatureRenderer
 * treats as nothing to draw. Other types use the ids built by HaloType, and when a type supplies
 * null the matching default_halo file in the citrus namespace is used instead.
 */
package de.pelsavo.citrus.cosmetics.halo;

import de.pelsavo.citrus.Client;

import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

public class HaloModel extends GeoModel<CosmeticHalo> {

    /**
     * These defaults are reached only when a type other than NONE reports a null id, as with a
     * constant declared without that resource name.
     */
    private static final class_2960 DEFAULT_HALO_ANIMATION = class_2960.method_60655("citrus", "animations/halo/default_halo.animation.json");
    private static final class_2960 DEFAULT_HALO_MODEL = class_2960.method_60655("citrus", "geo/halo/default_halo.geo.json");
    private static final class_2960 DEFAULT_HALO_TEXTURE = class_2960.method_60655("citrus", "textures/cosmetics/halo/default_halo.png");

    @Override
    public class_2960 getModelResource(CosmeticHalo halo) {
        HaloType type = halo.getHaloType();
        if (type == HaloType.NONE) return null;

        class_2960 modelId = type.getModelId();
        if (modelId == null) {
            Client.debugLog("Halo model is null for type: " + type.getId());
            return DEFAULT_HALO_MODEL;
        }
        return modelId;
    }

    @Override
    public class_2960 getTextureResource(CosmeticHalo halo) {
        HaloType type = halo.getHaloType();
        if (type == HaloType.NONE) return null;

        class_2960 textureId = type.getTextureId();
        if (textureId == null) {
            Client.debugLog("Halo texture is null for type: " + type.getId());
            return DEFAULT_HALO_TEXTURE;
        }
        return textureId;
    }

    /**
     * Logs on every call, both on fallback and on success, naming the resolved id and the type.
     */
    @Override
    public class_2960 getAnimationResource(CosmeticHalo halo) {
        HaloType type = halo.getHaloType();

        if (type == HaloType.NONE) {
            Client.debugLog("Animation resource is null for NONE halo type");
            return null;
        }

        class_2960 anim = type.getAnimationResource();
        if (anim == null) {
            Client.debugLog("Animation resource is null for halo type: " + type.getId());
            Client.debugLog("Falling back to default halo animation");
            return DEFAULT_HALO_ANIMATION;
        }

        Client.debugLog("Halo animation resource: " + anim.toString() + " for type: " + type.getId());
        return anim;
    }
}
