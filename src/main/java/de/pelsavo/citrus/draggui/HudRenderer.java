/*
 * Draws up to six configurable HUD readouts each frame from a callback that register adds to
 * Fabric's HudRenderCallback, so register must be called once before anything appears. Every frame
 * the callback reads the shared HudConfig.INSTANCE. It draws nothing when field_1724 is null or
 * field_1690.field_1842 is set; otherwise it calls each enabled render method with that element's
 * own position and color. All elements sit between one scale transform applied before them and
 * undone after them. The keystroke helpers pick colors from a pressed flag, and the armor and
 * potion renderers stack entries vertically, printing a bracketed placeholder when there is
 * nothing to show.
 */
package de.pelsavo.citrus.draggui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4081;
import net.minecraft.class_640;

/**
 * Handles rendering of all HUD elements based on their configuration.
 * Includes FPS, Ping, Server, Keystrokes, Armor, and Potion Effects.
 */
public class HudRenderer {

    /**
     * Registers the HUD rendering callback to Fabric's event system.
     */
    public static void register() {
        HudRenderCallback.EVENT.register((context, tickCounter) -> {
            class_310 client = class_310.method_1551();
            // Returning here, before any scaling call, keeps the early exit from leaving the
            // matrix calls below unpaired.
            if (client.field_1724 == null || client.field_1690.field_1842) return;

            HudConfig c = HudConfig.INSTANCE;
            // A uiScale of zero or below falls back to 1.0, so 0 draws at normal size while 1.5
            // enlarges every element by half, positions included, because x and y are scaled too.
            float scale = c.uiScale <= 0 ? 1.0f : c.uiScale;

            // Apply global scaling to all elements
            if (scale != 1.0f) {
                // The call before scaling and the one after the elements share the same scale != 1
                // condition so they always come in pairs; changing one condition without the other
                // would leave them unbalanced.
                context.method_51448().method_22903();
                context.method_51448().method_22905(scale, scale, 1.0f);
            }

            // Each element passes its own config x, y and color; coordinates are in scaled space,
            // so the on-screen position is the config value times scale.
            if (c.fpsEnabled) renderFPS(client, context, c.fpsX, c.fpsY, c.fpsColor);
            if (c.pingEnabled) renderPing(client, context, c.pingX, c.pingY, c.pingColor);
            if (c.serverEnabled) renderServer(client, context, c.serverX, c.serverY, c.serverColor);
            if (c.keyEnabled) renderKeystrokes(client, context, c.keyX, c.keyY, c.keyColor);
            if (c.armorEnabled) renderArmorStatus(client, context, c.armorX, c.armorY, c.armorColor);
            if (c.potionEnabled) renderPotionEffects(client, context, c.potionX, c.potionY, c.potionColor);

            if (scale != 1.0f) context.method_51448().method_22909();
        });
    }

    /**
     * Renders the WASD and Mouse Click indicators.
     */
    private static void renderKeystrokes(class_310 client, class_332 context, int x, int y, int color) {
        // Row 1: W
        drawKey(context, x + 22, y, "W", client.field_1690.field_1894.method_1434(), color);

        // Row 2: A, S, D
        drawKey(context, x, y + 22, "A", client.field_1690.field_1913.method_1434(), color);
        // Keys are 20 wide on a 22-pixel step, leaving a 2-pixel gap, so the A-S-D row spans x to
        // x+64.
        drawKey(context, x + 22, y + 22, "S", client.field_1690.field_1881.method_1434(), color);
        drawKey(context, x + 44, y + 22, "D", client.field_1690.field_1849.method_1434(), color);

        // Row 3: Mouse Buttons (LMB, RMB)
        drawKeyCustom(context, x, y + 44, 31, 20, "LMB", client.field_1690.field_1886.method_1434(), color);
        // Two 31-wide buttons at x and x+33 also end at x+64, matching the width of the row above.
        drawKeyCustom(context, x + 33, y + 44, 31, 20, "RMB", client.field_1690.field_1904.method_1434(), color);

        // Row 4: Sneak (Shf), Jump (Jmp)
        drawKeyCustom(context, x, y + 66, 31, 20, "Shf", client.field_1690.field_1832.method_1434(), color);
        drawKeyCustom(context, x + 33, y + 66, 31, 20, "Jmp", client.field_1690.field_1903.method_1434(), color);
    }

    /**
     * Draws a standard 20x20 keystroke button.
     */
    private static void drawKey(class_332 context, int x, int y, String key, boolean pressed, int color) {
        int bgColor = pressed ? 0x99FFFFFF : 0x44000000; // White background if pressed
        int textColor = pressed ? 0xFF000000 : color;    // Black text if pressed
        context.method_25294(x, y, x + 20, y + 20, bgColor);
        // The 7,6 text inset is fixed rather than measured, so it only centres short, narrow
        // labels such as single letters.
        context.method_51433(class_310.method_1551().field_1772, key, x + 7, y + 6, textColor, false);
    }

    /**
     * Draws a variable-width button (for LMB/RMB/Shf/Jmp).
     */
    private static void drawKeyCustom(class_332 context, int x, int y, int w, int h, String name, boolean down, int color) {
        int bgColor = down ? 0x99FFFFFF : 0x44000000;
        int textColor = down ? 0xFF000000 : color;
        context.method_25294(x, y, x + w, y + h, bgColor);
        // Centering example: with w=31, h=20 and a label 18 wide, the text starts at x+15-9 = x+6
        // and y+10-4 = y+6; integer division drops any odd half pixel.
        int textWidth = class_310.method_1551().field_1772.method_1727(name);
        context.method_51433(class_310.method_1551().field_1772, name, x + (w / 2) - (textWidth / 2), y + (h / 2) - 4, textColor, false);
    }

    private static void renderFPS(class_310 client, class_332 context, int x, int y, int color) {
        context.method_51433(client.field_1772, client.method_47599() + " FPS", x, y, color, true);
    }

    private static void renderPing(class_310 client, class_332 context, int x, int y, int color) {
        // Ping stays 0 when method_1562 is null or has no entry for field_1724's method_5667, so
        // 0ms can mean either no data or a real zero.
        int ping = 0;
        if (client.method_1562() != null) {
            class_640 entry = client.method_1562().method_2871(client.field_1724.method_5667());
            if (entry != null) ping = entry.method_2959();
        }
        context.method_51433(client.field_1772, ping + "ms", x, y, color, true);
    }

    private static void renderServer(class_310 client, class_332 context, int x, int y, int color) {
        // The literal Singleplayer is shown whenever method_1558 returns null; otherwise its
        // field_3761 is printed as is.
        String server = client.method_1558() != null ? client.method_1558().field_3761 : "Singleplayer";
        context.method_51433(client.field_1772, server, x, y, color, true);
    }

    /**
     * Renders each worn armor piece with its durability bar.
     */
    private static void renderArmorStatus(class_310 client, class_332 context, int x, int y, int color) {
        int offset = 0;
        boolean hasArmor = false;
        List<class_1799> armor = new ArrayList<>();
        // The iterable is copied into a list so slots can be read by index; reading get(3) down to
        // get(0) needs at least four entries, and fewer would throw IndexOutOfBoundsException.
        client.field_1724.method_5661().forEach(armor::add);

        // Iterate backwards to display Head down to Boots
        for (int i = 3; i >= 0; i--) {
            class_1799 stack = armor.get(i);
            if (!stack.method_7960()) {
                hasArmor = true;
                context.method_51427(stack, x, y + offset);
                context.method_51431(client.field_1772, stack, x, y + offset);
                // The offset grows only for non-empty slots, so absent pieces leave no gap: two
                // pieces alone are drawn at y and y+18.
                offset += 18;
            }
        }
        // The placeholder appears only when all four slots were empty.
        if (!hasArmor) {
            context.method_51433(client.field_1772, "[Armor Status]", x, y, color, true);
        }
    }

    /**
     * Renders active potion effects with duration timers.
     */
    private static void renderPotionEffects(class_310 client, class_332 context, int x, int y, int configColor) {
        // The assert is checked only with assertions enabled; what actually guards this call is
        // the early return in register when field_1724 is null.
        assert client.field_1724 != null;
        Collection<class_1293> effects = client.field_1724.method_6026();
        if (effects.isEmpty()) {
            context.method_51433(client.field_1772, "[Potion Effects]", x, y, configColor, true);
        } else {
            int potionOffset = 0;
            for (class_1293 instance : effects) {
                // The duration is divided by 20 and split into minutes and zero-padded seconds, so
                // 1250 gives 62 seconds and the timer 1:02.
                int seconds = instance.method_5584() / 20;
                String time = String.format("%d:%02d", seconds / 60, seconds % 60);
                String name = class_2561.method_43471(instance.method_5586()).getString();
                // The level suffix is shown only above zero and offset by one, so a value of 1
                // prints as 2 and 0 prints nothing, giving lines like name 2 (1:02).
                String level = instance.method_5578() > 0 ? " " + (instance.method_5578() + 1) : "";
                // The effect is read only for the colour choice below: a configured colour wins
                // unless it equals 0xFFFFFFFF or 0x00FFFFFF, and only then does method_18792
                // decide between the two fallback colours.
                class_1291 effect = instance.method_5579().comp_349();
                String fullText = name + level + " (" + time + ")";

                // Color logic: Config color or Beneficial (Green) / Harmful (Red) fallback
                int color = (configColor != 0xFFFFFFFF && configColor != 0x00FFFFFF) ? configColor :
                        effect.method_18792() == class_4081.field_18271 ? 0x55FF55 : 0xFF5555;

                context.method_51433(client.field_1772, fullText, x, y + potionOffset, color, true);
                // Each effect takes 12 pixels, stacked in the order the collection iterates them.
                potionOffset += 12;
            }
        }
    }
}
