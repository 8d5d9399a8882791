// Stand-in for owo-lib's ButtonComponent: keeps its message, active state and press handler; onPress calls the handler.
package io.wispforest.owo.ui.component;

import io.wispforest.owo.ui.base.BaseComponent;
import io.wispforest.owo.ui.core.OwoUIDrawContext;
import io.wispforest.owo.ui.core.Sizing;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;

public class ButtonComponent extends BaseComponent {
    protected class_2561 message;
    protected final Consumer<ButtonComponent> onPress;
    protected boolean active = true;
    protected boolean hovered = false;
    protected Renderer renderer;

    protected ButtonComponent(class_2561 message, Consumer<ButtonComponent> onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    public ButtonComponent active(boolean active) {
        this.active = active;
        return this;
    }

    public boolean active() {
        return active;
    }

    public ButtonComponent renderer(Renderer renderer) {
        this.renderer = renderer;
        return this;
    }

    public void onPress() {
        if (active) onPress.accept(this);
    }

    @Override
    public boolean onMouseDown(double mouseX, double mouseY, int button) {
        if (super.onMouseDown(mouseX, mouseY, button)) return true;
        if (button != 0 || !active) return false;
        // Presses without a click sound; a vanilla button plays one when clicked.
        onPress();
        return true;
    }

    @Override
    protected int determineHorizontalContentSize(Sizing sizing) {
        return class_310.method_1551().field_1772.method_27525(message) + 8;
    }

    @Override
    protected int determineVerticalContentSize(Sizing sizing) {
        return 20;
    }

    @Override
    public void draw(OwoUIDrawContext context, int mouseX, int mouseY, float partialTicks, float delta) {
        hovered = isInBoundingBox(mouseX, mouseY);
        if (renderer != null) renderer.draw(context, this, delta);
        context.method_27534(class_310.method_1551().field_1772, message, x + width / 2, y + (height - 8) / 2, active ? 0xFFFFFF : 0xA0A0A0);
    }

    @FunctionalInterface
    public interface Renderer {
        void draw(OwoUIDrawContext context, ButtonComponent button, float delta);

        static Renderer flat(int color, int hoveredColor, int disabledColor) {
            return (context, button, delta) -> {
                int fill = !button.active ? disabledColor : button.hovered ? hoveredColor : color;
                context.method_25294(button.x, button.y, button.x + button.width, button.y + button.height, fill);
            };
        }
    }
}
