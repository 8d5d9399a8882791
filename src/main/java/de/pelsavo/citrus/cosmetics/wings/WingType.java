/*
 * Lists the available wing cosmetics. Each constant carries the id used in saved and synced
 * settings, the base names of its resources, and the scale and offset that WingsFeatureRenderer
 * applies. The resource getters build class_2960 ids in the "citrus" namespace, and each returns
 * null for NONE.
 */
package de.pelsavo.citrus.cosmetics.wings;

import net.minecraft.class_2960;

public enum WingType {
    /**
     * With null names, all three resource getters return null for NONE.
     */
    NONE("none", null, null, null, 1.0f, 0, 0, 0),
    TEST1("wings", "wings", "wings.png", "wings", 1.0f, 0.2, 0.9, 0),
    /**
     * The texture name includes its ".png" extension, while the model and animation getters add
     * their suffixes themselves.
     */
    TEST2("wings2", "wings2", "wings2.png", "wings2", 1.8f, -0.2, -0.4, -0.1),
    TEST3("wings3", "angel_wings", "angel_wings.png", "angel_wings", 1.8f, -0.2, -0.4, -0.1);

    private final String id;
    private final String modelName;
    private final String textureName;
    private final String animationName;
    private final float scale;
    private final double posX;
    private final double posY;
    private final double posZ;

    WingType(String id, String modelName, String textureName, String animationName, float scale, double posX, double posY, double posZ) {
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

    public class_2960 getModelId() {
        if (modelName == null) return null;
        // For example, TEST3's "angel_wings" becomes citrus:geo/angel_wings.geo.json.
        return class_2960.method_60655("citrus", "geo/" + modelName + ".geo.json");
    }

    public class_2960 getTextureId() {
        if (textureName == null) return null;
        return class_2960.method_60655("citrus", "textures/cosmetics/" + textureName);
    }

    public class_2960 getAnimationResource() {
        if (animationName == null || this.equals(NONE)) return null;
        return class_2960.method_60655("citrus", "animations/" + animationName + ".animation.json");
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
     * A null or empty id, and the exact string "none", give NONE. Other ids are matched against
     * each constant without regard to case, so "WINGS3" gives TEST3, and any id with no match also
     * gives NONE.
     */
    public static WingType fromId(String id) {
        if (id == null || id.equals("none") || id.isEmpty()) {
            return NONE;
        }

        for (WingType type : values()) {
            if (type.id.equalsIgnoreCase(id)) {
                return type;
            }
        }

        return NONE;
    }

    /**
     * Includes NONE, and as with values(), each call returns a new array.
     */
    public static WingType[] getAvailableTypes() {
        return values();
    }
}
