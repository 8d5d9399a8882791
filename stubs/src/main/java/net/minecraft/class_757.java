// Stand-in for Minecraft's GameRenderer (intermediary class_757): only the field of view.
package net.minecraft;

public class class_757 {
    private final class_310 client;

    public class_757(class_310 client) {
        this.client = client;
    }

    public double method_3196(float tickDelta) {
        // tickDelta is ignored, and Minecraft's movement and fluid effects on the field of view
        // are not applied.
        return client.field_1690.fov.method_41753();
    }
}
