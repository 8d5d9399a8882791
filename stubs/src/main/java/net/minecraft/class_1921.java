// Stand-in for Minecraft's RenderLayer (intermediary class_1921): keeps the texture it draws with.
package net.minecraft;

public class class_1921 {
    private final class_2960 texture;

    private class_1921(class_2960 texture) {
        this.texture = texture;
    }

    /** Entity layer for a texture (the wings use it). */
    public static class_1921 method_23578(class_2960 texture) {
        return new class_1921(texture);
    }

    /** Entity layer for a texture (hats and halos use it). */
    public static class_1921 method_23580(class_2960 texture) {
        return new class_1921(texture);
    }

    public class_2960 getTexture() {
        return texture;
    }

    @Override
    public String toString() {
        return "RenderLayer[" + texture + "]";
    }
}
