/*
 * Lists the hat cosmetics, each with its id, resource names, scale and placement offsets. Resource
 * ids are built on demand in the citrus namespace from those names, and NONE has null names and
 * neutral placement so it resolves to no resources. fromId turns synced or locally stored id
 * strings back into constants and never returns null.
 */
package de.pelsavo.citrus.cosmetics.hat;

import net.minecraft.class_2960;

public enum HatType {
    /**
     * Arguments are id, model name, texture file name including extension, animation name, scale,
     * and x, y, z offsets that HatFeatureRenderer adds after its fixed y shift of -1.6.
     */
    NONE("none", null, null, null, 1.0f, 0.0, 0.0, 0.0),
    TEST("test_hat", "test_hat", "test_hat.png", "test_hat", 1.0f, 2.0, -5.0, -2.0);

    private final String id;
    private final String modelName;
    private final String textureName;
    private final String animationName;
    private final float scale;
    private final double posX;
    private final double posY;
    private final double posZ;

    HatType(String id, String modelName, String textureName, String animationName, float scale, double posX, double posY, double posZ) {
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
     * For TEST this builds citrus:geo/hat/test_hat.geo.json; a null model name, or an id equal to
     * NONE's, gives null.
     */
    public class_2960 getModelId() {
        if (modelName == null || NONE.id.equals(this.id)) {
            return null;
        }
        return class_2960.method_60655("citrus", "geo/hat/" + modelName + ".geo.json");
    }

    /**
     * The texture name already carries its extension, so only the folder is prefixed: test_hat.png
     * becomes citrus:textures/cosmetics/hat/test_hat.png.
     */
    public class_2960 getTextureId() {
        if (textureName == null || NONE.id.equals(this.id)) {
            return null;
        }
        return class_2960.method_60655("citrus", "textures/cosmetics/hat/" + textureName);
    }

    /**
     * For TEST this gives citrus:animations/hat/test_hat.animation.json, which must define the
     * "animation.hat.idle" loop the controller plays.
     */
    public class_2960 getAnimationResource() {
        if (animationName == null || NONE.id.equals(this.id)) {
            return null;
        }
        return class_2960.method_60655("citrus", "animations/hat/" + animationName + ".animation.json");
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
     * null, empty or exactly "none" give NONE; other ids match case-insensitively, so "TEST_HAT"
     * finds TEST, and an unknown id also falls back to NONE.
     */
    public static HatType fromId(String id) {
        if (id == null || id.equals("none") || id.isEmpty()) {
            return NONE;
        }

        for (HatType type : values()) {
            if (type.id.equalsIgnoreCase(id)) {
                return type;
            }
        }
        return NONE;
    }

    /**
     * The result includes NONE.
     */
    public static HatType[] getAvailableTypes() {
        return values();
    }
}
