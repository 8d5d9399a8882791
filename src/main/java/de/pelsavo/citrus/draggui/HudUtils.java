package de.pelsavo.citrus.draggui;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Utility class for HUD-related UI components.
 */
public class HudUtils {

    /**
     * Creates a UI component representing a module toggle button with a texture and a border.
     *
     * @param name The internal key/name of the module
     * @param texture The filename of the texture (without .png)
     * @param tooltipText The text displayed when hovering over the button
     * @param initialState The initial enabled/disabled state
     * @param onToggle A callback executed when the state changes
     * @return The configured UI component
     */
    public static io.wispforest.owo.ui.core.Component createButton(String name, String texture, String tooltipText, boolean initialState, java.util.function.Consumer<Boolean> onToggle) {
        io.wispforest.owo.ui.component.TextureComponent textureComponent = io.wispforest.owo.ui.component.Components.texture(
                class_2960.method_60655("citrus", "textures/modules/" + texture + ".png"),
                0, 0, 48, 48, 48, 48
        );

        io.wispforest.owo.ui.container.FlowLayout wrapper = io.wispforest.owo.ui.container.Containers.verticalFlow(
                io.wispforest.owo.ui.core.Sizing.content(),
                io.wispforest.owo.ui.core.Sizing.content()
        );

        wrapper.child(textureComponent);
        wrapper.padding(io.wispforest.owo.ui.core.Insets.of(2));

        wrapper.mouseDown().subscribe((mouseX, mouseY, button) -> {
            // Only the primary mouse button toggles; other buttons return false so the event
            // passes on.
            if (button != 0) return false;
            // The new state comes from the stored config, not from the initialState argument, so
            // repeated clicks keep alternating correctly.
            boolean newState = !HudConfig.INSTANCE.isModuleEnabled(name);
            onToggle.accept(newState);
            updateWrapperVisuals(wrapper, newState);
            // Saves after every click so the toggle survives a restart.
            HudConfig.save();
            return true;
        });

        wrapper.tooltip(class_2561.method_43470(tooltipText));
        wrapper.cursorStyle(io.wispforest.owo.ui.core.CursorStyle.HAND);

        // Draws the initial border. Later calls replace the surface, so only one border is ever
        // present.
        updateWrapperVisuals(wrapper, initialState);
        return wrapper;
    }

    /**
     * Updates the border color of a button based on its state.
     */
    private static void updateWrapperVisuals(io.wispforest.owo.ui.container.FlowLayout wrapper, boolean isActive) {
        final int color = isActive
                ? io.wispforest.owo.ui.core.Color.ofArgb(0xFF00FF00).argb() // Green if active
                : io.wispforest.owo.ui.core.Color.ofArgb(0xFFFF0000).argb(); // Red if inactive

        wrapper.surface((context, component) -> {
            int x = component.x(), y = component.y(), width = component.width(), height = component.height(), thickness = 1;
            // The straight edges stop 4 pixels short of each corner, leaving room for the stepped
            // corner pixels drawn below.
            context.method_25294(x + 4, y, x + width - 4, y + thickness, color);        // Top
            context.method_25294(x + 4, y + height - thickness, x + width - 4, y + height, color); // Bottom
            context.method_25294(x, y + 4, x + thickness, y + height - 4, color);        // Left
            context.method_25294(x + width - thickness, y + 4, x + width, y + height - 4, color); // Right

            // Drawing pixelated corners manually
            context.method_25294(x + 2, y + 1, x + 4, y + 2, color);
            context.method_25294(x + 1, y + 2, x + 2, y + 4, color);
            context.method_25294(x + width - 4, y + 1, x + width - 2, y + 2, color);
            context.method_25294(x + width - 2, y + 2, x + width - 1, y + 4, color);
            context.method_25294(x + 2, y + height - 2, x + 4, y + height - 1, color);
            context.method_25294(x + 1, y + height - 4, x + 2, y + height - 2, color);
            context.method_25294(x + width - 4, y + height - 2, x + width - 2, y + height - 1, color);
            context.method_25294(x + width - 2, y + height - 4, x + width - 1, y + height - 2, color);
        });
    }
}
