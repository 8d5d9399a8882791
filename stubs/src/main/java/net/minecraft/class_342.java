// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): keeps its text and change listener.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) setAndNotify(text.substring(0, maxLength));
    }

    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    public void method_1852(String text) {
        setAndNotify(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public String method_1882() {
        return text;
    }

    private void setAndNotify(String newText) {
        text = newText;
        if (changedListener != null) changedListener.accept(newText);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!active || !method_25370() || chr < ' ' || chr == 127 || chr == '\u00a7') return false;
        // Characters are always appended at the end, as this stub keeps no cursor or selection,
        // unlike Minecraft, which inserts at the cursor.
        if (text.length() < maxLength) setAndNotify(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!active || !method_25370()) return false;
        // Only this key code, which drops the last character, is handled; Minecraft also handles
        // arrows, delete and selection keys.
        if (keyCode == 259) {
            if (!text.isEmpty()) setAndNotify(text.substring(0, text.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!visible) return;
        context.method_25294(x, y, x + width, y + height, 0xFF000000);
        context.method_51433(textRenderer, text, x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }
}
