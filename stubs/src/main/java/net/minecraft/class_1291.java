// Stand-in for Minecraft's StatusEffect (intermediary class_1291).
package net.minecraft;

public class class_1291 {
    private final class_4081 category;
    private final String translationKey;

    /**
     * The key is given directly; Minecraft derives it from the registry id.
     */
    public class_1291(class_4081 category, String translationKey) {
        this.category = category;
        this.translationKey = translationKey;
    }

    public class_4081 method_18792() {
        return category;
    }

    public String getTranslationKey() {
        return translationKey;
    }
}
