// Stand-in for Minecraft's DrawContext (intermediary class_332). Draws nothing; keeps the text, textures and entities drawn this frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_332 {
    // Every text drawn since the host last called clearFrame(), in drawing order.
    public static final List<String> frameTexts = Collections.synchronizedList(new ArrayList<>());
    // Every texture drawn since the last clearFrame(), in drawing order.
    public static final List<class_2960> frameTextures = Collections.synchronizedList(new ArrayList<>());
    // Every entity drawn into the GUI (InventoryScreen.drawEntity) since the last clearFrame().
    public static final List<class_1309> frameEntities = Collections.synchronizedList(new ArrayList<>());

    private final class_310 client;
    private final class_4587 matrices = new class_4587();

    public class_332(class_310 client) {
        this.client = client;
    }

    public static void clearFrame() {
        frameTexts.clear();
        frameTextures.clear();
        frameEntities.clear();
    }

    public int method_51421() {
        return client.method_22683().method_4486();
    }

    public int method_51443() {
        return client.method_22683().method_4502();
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_51741(Runnable drawer) {
        drawer.run();
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        frameTexts.add(text);
        return x + renderer.method_1727(text);
    }

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.getString(), x, y, color, shadow);
    }

    public int method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.asString(), x, y, color, shadow);
    }

    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        method_51433(renderer, text, centerX - renderer.method_1727(text) / 2, y, color, true);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_25300(renderer, text.getString(), centerX, y, color);
    }

    /**
     * Fill, gradient and border calls have empty bodies: unlike Minecraft they draw nothing, and
     * unlike text and textures they leave no record in the frame lists.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
    }

    public void method_49601(int x, int y, int width, int height, int color) {
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        frameTextures.add(texture);
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        frameTextures.add(texture);
    }

    public void method_52706(class_2960 texture, int x, int y, int width, int height) {
        frameTextures.add(texture);
    }

    /**
     * Item drawing is empty too: stacks are neither drawn nor added to any frame list, so checks
     * on frame contents never see them.
     */
    public void method_51427(class_1799 stack, int x, int y) {
    }

    public void method_51431(class_327 renderer, class_1799 stack, int x, int y) {
    }
}
