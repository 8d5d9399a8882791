/*
 * Lists the halo cosmetics, each with its id, resource names, scale and placement offsets.
 * Resource ids are built on demand in the citrus namespace from those names, and NONE has null
 * names and neutral placement so it resolves to no resources. fromId turns synced or locally
 * stored id strings back into constants and never returns null.
 */
package de.pelsavo.citrus.cosmetics.halo;

import net.minecraft.class_2960;

public enum HaloType {
    /**
     * Arguments are id, model name, texture file name including extension, animation name, scale,
     * and x, y, z offsets that HaloFeatureRenderer adds after its fixed y shift of -2.0.
     */
    NONE("none", null, null, null, 1.0f, 0.0, 0.0, 0.0),
    ANGEL_HALO("angel_halo", "angel_halo", "angel_halo.png", "angel_halo", 10.0f, 0.0, 1.2, 0.1);

    private final String id;
    private final String modelName;
    private final String textureName;
    private final String animationName;
    private final float scale;
    private final double posX;
    private final double posY;
    private final double posZ;

    HaloType(String id, String modelName, String textureName, String animationName, float scale, double posX, double posY, double posZ) {
        this.id = id;
        this.modelName = modelName;
        this.textureName = textureName;
        this.animationName = animationName;
        this.scale = scale;
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
    }

    public String getId() {
        return id;
    }

    public String getModelName() {
        return modelName;
    }

    /**
     * For ANGEL_HALO this builds citrus:geo/halo/angel_halo.geo.json; a null model name, or an id
     * equal to NONE's, gives null.
     */
    public class_2960 getModelId() {
        if (modelName == null || NONE.id.equals(this.id)) {
            return null;
        }
        return class_2960.method_60655("citrus", "geo/halo/" + modelName + ".geo.json");
    }

    /**
     * The texture name already carries its extension, so only the folder is prefixed:
     * angel_halo.png becomes citrus:textures/cosmetics/halo/angel_halo.png.
     */
    public class_2960 getTextureId() {
        if (textureName == null || NONE.id.equals(this.id)) {
            return null;
        }
        return class_2960.method_60655("citrus", "textures/cosmetics/halo/" + textureName);
    }

    /**
     * For ANGEL_HALO this gives citrus:animations/halo/angel_halo.animation.json, which must
     * define the "animation.halo.float" loop the controller plays.
     */
    public class_2960 getAnimationResource() {
        if (animationName == null || NONE.id.equals(this.id)) {
            return null;
        }
        return class_2960.method_60655("citrus", "animations/halo/" + animationName + ".animation.json");
    }

    public float getScale() {
        return scale;
    }

    public double getPosX() {
        return posX;
    }

    public double getPosY() {
        return posY;
    }

    public double getPosZ() {
        return posZ;
    }

    /**
     * null, empty or exactly "none" give NONE; other ids match case-insensitively, so "ANGEL_HALO"
     * finds ANGEL_HALO, and an unknown id also falls back to NONE.
     */
    public static HaloType fromId(String id) {
        if (id == null || id.equals("none") || id.isEmpty()) {
            return NONE;
        }

        for (HaloType type : values()) {
            if (type.id.equalsIgnoreCase(id)) {
                return type;
            }
        }
        return NONE;
    }

    /**
     * The result includes NONE.
     */
    public static HaloType[] getAvailableTypes() {
        return values();
    }
}
