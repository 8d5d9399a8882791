/*
 * Provides an editing screen that draws the HUD modules with live values at the positions stored
 * in HudConfig.INSTANCE. A left press on a module's hit box records the grab offset, the drag
 * callback moves that module's coordinates, and release ends the drag. A right press opens a
 * colour picker for that module instead. The picker's hue slider, colour box, hex and RGB fields
 * and reset button all pass through updateAll, which writes the colour into the config and resyncs
 * the other inputs. Edits go straight into the shared config and are saved to disk when the screen
 * closes.
 */
package de.pelsavo.citrus.draggui;

import java.awt.Color;
import java.util.Collection;

import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_640;

public class HudEditorScreen extends class_437 {
    /**
     * NONE means no module is being dragged or coloured. Each other value pairs with one set of
     * position and colour fields in HudConfig.
     */
    private enum SelectedModule {NONE, FPS, PING, SERVER, KEYS, ARMOR, POTIONS}

    private SelectedModule dragging = SelectedModule.NONE;
    private SelectedModule pickingColorFor = SelectedModule.NONE;
    /**
     * This is the distance from the module's corner to the press point, so the module keeps its
     * grab point while it is dragged.
     */
    private int dragOffsetX, dragOffsetY;

    private class_342 hexInput, rInput, gInput, bInput;
    private class_4185 resetButton;

    /**
     * The picker keeps its state in HSB, each value from 0 to 1. The hue and box drags read the
     * mouse into these values and turn them back into RGB.
     */
    private float currentHue = 0f, currentSat = 0f, currentBri = 0f;
    /**
     * ignoreUpdates is true only inside updateAll, so text-change callbacks raised by its own
     * field writes return without acting.
     */
    private boolean isDraggingHue = false, isDraggingSB = false, ignoreUpdates = false;

    /**
     * These are the sizes in pixels of the picker window, colour box and hue slider. Both the
     * drawing and the click tests derive their rectangles from them.
     */
    private final int windowW = 185, windowH = 185, boxW = 120, boxH = 100, sliderW = 12;

    public HudEditorScreen() {
        super(class_2561.method_43470("HUD Editor"));
    }

    @Override
    protected void method_25426() {
        // All picker widgets sit relative to the screen centre, inside the 185-pixel window that
        // renderColorPicker centres the same way.
        int cx = field_22789 / 2;
        int cy = field_22790 / 2;

        hexInput = new class_342(field_22793, cx - 80, cy + 55, 55, 16, class_2561.method_43470("Hex"));
        hexInput.method_1880(7);
        hexInput.method_1863(this::onHexChanged);

        rInput = createRGBField(cx - 20, cy + 55, "R");
        gInput = createRGBField(cx + 15, cy + 55, "G");
        bInput = createRGBField(cx + 50, cy + 55, "B");

        // Passing -1 makes updateAll store opaque white (0xFFFFFFFF) for the module being coloured
        // and force every field to show it.
        resetButton = class_4185.method_46430(class_2561.method_43470("Reset Default"), b -> updateAll(-1, true))
                .method_46434(cx - 80, cy + 78, 160, 20).method_46431();

        method_37063(hexInput);
        method_37063(rInput);
        method_37063(gInput);
        method_37063(bInput);
        method_37063(resetButton);
    }

    /**
     * A change in any one of the R, G or B fields re-reads all three through onRGBChanged.
     */
    private class_342 createRGBField(int x, int y, String label) {
        class_342 tf = new class_342(field_22793, x, y, 30, 16, class_2561.method_43470(label));
        tf.method_1880(3);
        tf.method_1863(s -> onRGBChanged());
        return tf;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Modules are drawn in a fixed order and the picker last, so the picker is painted over
        // any module beneath it.
        method_25420(context, mouseX, mouseY, delta);
        HudConfig c = HudConfig.INSTANCE;
        class_310 client = class_310.method_1551();

        String fpsStr = client.method_47599() + " FPS";
        renderModule(context, c.fpsX, c.fpsY, field_22793.method_1727(fpsStr), 10, fpsStr, c.fpsColor, dragging == SelectedModule.FPS);

        // Ping stays 0 when there is no connection, no player, or no list entry found for the
        // player.
        int ping = 0;
        if (client.method_1562() != null && client.field_1724 != null) {
            class_640 entry = client.method_1562().method_2871(client.field_1724.method_5667());
            if (entry != null) ping = entry.method_2959();
        }
        String pingStr = ping + "ms";
        // The ping box is never narrower than 30 pixels, whatever the width of the text.
        renderModule(context, c.pingX, c.pingY, Math.max(field_22793.method_1727(pingStr), 30), 10, pingStr, c.pingColor, dragging == SelectedModule.PING);

        String srv = (client.method_1558() != null) ? client.method_1558().field_3761 : "Singleplayer";
        renderModule(context, c.serverX, c.serverY, field_22793.method_1727(srv), 10, srv, c.serverColor, dragging == SelectedModule.SERVER);

        drawLiveKeys(context, c.keyX, c.keyY, c.keyColor, dragging == SelectedModule.KEYS);
        drawLiveArmor(context, c.armorX, c.armorY, dragging == SelectedModule.ARMOR);
        drawLivePotions(context, c.potionX, c.potionY, c.potionColor, dragging == SelectedModule.POTIONS);

        // The picker widgets are drawn only inside renderColorPicker, so they appear only while a
        // module is selected for colouring.
        if (pickingColorFor != SelectedModule.NONE)
            renderColorPicker(context, mouseX, mouseY, delta);
    }

    /**
     * Keys form a grid of 20-pixel cells with 2-pixel gaps: W on top, A S D below, then two rows
     * of 31-wide pairs. That gives 64 by 86 pixels, which both the 2-pixel drag highlight and the
     * 66 by 88 hit box in getHoveredModule enclose.
     */
    private void drawLiveKeys(class_332 ctx, int x, int y, int color, boolean drag) {
        class_310 client = class_310.method_1551();
        if (drag) ctx.method_25294(x - 2, y - 2, x + 66, y + 88, 0x4400FF00);
        drawKey(ctx, x + 22, y, 20, 20, "W", client.field_1690.field_1894.method_1434(), color);
        drawKey(ctx, x, y + 22, 20, 20, "A", client.field_1690.field_1913.method_1434(), color);
        drawKey(ctx, x + 22, y + 22, 20, 20, "S", client.field_1690.field_1881.method_1434(), color);
        drawKey(ctx, x + 44, y + 22, 20, 20, "D", client.field_1690.field_1849.method_1434(), color);
        drawKey(ctx, x, y + 44, 31, 20, "LMB", client.field_1690.field_1886.method_1434(), color);
        drawKey(ctx, x + 33, y + 44, 31, 20, "RMB", client.field_1690.field_1904.method_1434(), color);
        drawKey(ctx, x, y + 66, 31, 20, "Shf", client.field_1690.field_1832.method_1434(), color);
        drawKey(ctx, x + 33, y + 66, 31, 20, "Jmp", client.field_1690.field_1903.method_1434(), color);
    }

    private void drawKey(class_332 ctx, int x, int y, int w, int h, String label, boolean active, int color) {
        // The fill is lighter and more opaque when active is true.
        ctx.method_25294(x, y, x + w, y + h, active ? 0x88FFFFFF : 0x44000000);
        ctx.method_25300(field_22793, label, x + w / 2, y + (h / 2 - 4), color);
    }

    private void drawLivePotions(class_332 ctx, int x, int y, int color, boolean drag) {
        assert field_22787 != null;
        assert field_22787.field_1724 != null;
        Collection<class_1293> effects = field_22787.field_1724.method_6026();
        // With no effects a placeholder is drawn instead, so the module stays visible where it can
        // be grabbed.
        if (effects.isEmpty()) {
            String placeholder = "[Potion Effects]";
            ctx.method_25294(x - 2, y - 2, x + field_22793.method_1727(placeholder) + 2, y + 10, drag ? 0x8800FF00 : 0x44FFFFFF);
            ctx.method_51433(field_22793, placeholder, x, y, color, true);
            return;
        }
        int offset = 0;
        for (class_1293 effect : effects) {
            // The value is divided by 20 and formatted as minutes and two-digit seconds: a value
            // of 1250 gives 62 seconds and shows 1:02.
            int durationSeconds = effect.method_5584() / 20;
            String time = String.format("%d:%02d", durationSeconds / 60, durationSeconds % 60);
            String name = class_2561.method_43471(effect.method_5586()).getString();
            // A level value of 0 adds nothing, and higher values show one more, so a value of 1
            // appears as " 2".
            String level = effect.method_5578() > 0 ? " " + (effect.method_5578() + 1) : "";
            String fullText = name + level + " (" + time + ")";

            // The highlight is drawn once, before the first line. It is as wide as the first
            // line's text and 11 pixels tall per effect.
            if (drag && offset == 0)
                ctx.method_25294(x - 2, y - 2, x + field_22793.method_1727(fullText) + 2, y + (effects.size() * 11), 0x4400FF00);

            ctx.method_51433(field_22793, fullText, x, y + offset, color, true);
            offset += 11;
        }
    }

    private void drawLiveArmor(class_332 ctx, int x, int y, boolean drag) {
        if (drag) ctx.method_25294(x - 2, y - 2, x + 20, y + 82, 0x4400FF00);
        int i = 0;
        assert field_22787 != null;
        assert field_22787.field_1724 != null;
        boolean hasArmor = false;
        // armor slots are stored feet first, so draw them bottom-up
        for (class_1799 stack : field_22787.field_1724.method_31548().field_7548) {
            if (!stack.method_7960()) {
                // Index 0 lands at y + 60 and index 3 at y, each 20 pixels apart, inside the 22 by
                // 84 drag highlight.
                ctx.method_51427(stack, x, y + (3 - i) * 20);
                hasArmor = true;
            }
            i++;
        }
        // Empty slots draw nothing, so an outline marks the area when every slot is empty.
        if (!hasArmor) ctx.method_49601(x, y, 18, 78, 0x88FFFFFF);
    }

    private void renderColorPicker(class_332 context, int mouseX, int mouseY, float delta) {
        // Centres the window. method_25402 recomputes this origin plus the 10-pixel inset for its
        // hit tests, so the two must change together.
        int x = (field_22789 - windowW) / 2;
        int y = (field_22790 - windowH) / 2;
        context.method_25294(x, y, x + windowW, y + windowH, 0xEE111111);
        context.method_49601(x, y, windowW, windowH, 0xFFFFFFFF);
        int bx = x + 10, by = y + 10;
        // The box is filled between the pure current hue and opaque black. In the mouse mapping
        // below, saturation runs left to right and brightness from bottom to top.
        context.method_25296(bx, by, bx + boxW, by + boxH, Color.HSBtoRGB(currentHue, 1f, 1f), 0xFF000000);
        // One 1-pixel row is drawn per step: row i shows hue i/100. This is the same mapping the
        // hue drag uses, so the colour under the pointer is the one picked.
        for (int i = 0; i < boxH; i++) {
            context.method_25294(bx + boxW + 10, by + i, bx + boxW + 10 + sliderW, by + i + 1, 0xFF000000 | Color.HSBtoRGB((float) i / boxH, 1f, 1f));
        }
        // Drags are applied during drawing from the current pointer position. The value therefore
        // updates every frame while a drag flag is set, even if the mouse does not move, and the
        // flags clear on release.
        if (isDraggingHue) {
            // A pointer 50 pixels below the box top gives a hue of 0.5.
            currentHue = class_3532.method_15363((float) (mouseY - by) / boxH, 0f, 1f);
            syncFromHSB();
        } else if (isDraggingSB) {
            // A pointer at bx + 60, by + 25 gives saturation 0.5 and brightness 0.75.
            currentSat = class_3532.method_15363((float) (mouseX - bx) / boxW, 0f, 1f);
            currentBri = class_3532.method_15363(1f - (float) (mouseY - by) / boxH, 0f, 1f);
            syncFromHSB();
        }
        hexInput.method_25394(context, mouseX, mouseY, delta);
        rInput.method_25394(context, mouseX, mouseY, delta);
        gInput.method_25394(context, mouseX, mouseY, delta);
        bInput.method_25394(context, mouseX, mouseY, delta);
        resetButton.method_25394(context, mouseX, mouseY, delta);
        context.method_51433(field_22793, "Hex", hexInput.method_46426(), hexInput.method_46427() - 10, 0xFFAAAAAA, false);
    }

    private void renderModule(class_332 ctx, int x, int y, int w, int h, String text, int col, boolean drag) {
        // The background pads the text area by 2 pixels on each side, and a module being dragged
        // gets a stronger green tint.
        ctx.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, drag ? 0x8800FF00 : 0x44FFFFFF);
        ctx.method_51433(field_22793, text, x, y, col, true);
    }

    @Override
    public boolean method_25402(double mx, double my, int b) {
        // While the picker is open, the widgets get the press first. If none takes it, the press
        // is tested against the slider, the box and the window, and is consumed either way.
        if (pickingColorFor != SelectedModule.NONE) {
            if (super.method_25402(mx, my, b)) return true;
            method_25395(null);
            int x = (field_22789 - windowW) / 2 + 10, y = (field_22790 - windowH) / 2 + 10;
            // The slider is tested before the box. Here the picker only sets the drag flag, and
            // the value is read from the pointer while drawing.
            if (isHovering(mx, my, x + boxW + 10, y, sliderW, boxH)) {
                isDraggingHue = true;
                return true;
            }
            if (isHovering(mx, my, x, y, boxW, boxH)) {
                isDraggingSB = true;
                return true;
            }
            // A press outside the window closes the picker, and a press on empty space inside it
            // does nothing.
            if (!isHovering(mx, my, (field_22789 - windowW) / 2, (field_22790 - windowH) / 2, windowW, windowH))
                pickingColorFor = SelectedModule.NONE;
            return true;
        }
        // Hit testing uses the fixed sizes in getHoveredModule rather than the drawn text widths.
        SelectedModule hovered = getHoveredModule(mx, my);
        if (hovered != SelectedModule.NONE) {
            if (b == 0) {
                dragging = hovered;
                // For example, a module at x 10 pressed at x 25 gives an offset of 15, so dragging
                // the pointer to 100 puts the module at 85.
                dragOffsetX = (int) mx - getX(hovered);
                dragOffsetY = (int) my - getY(hovered);
            } else if (b == 1) {
                pickingColorFor = hovered;
                // The forced update fills every field with the module's colour. It also writes the
                // colour back with full alpha, so opening the picker alone turns a stored 0xFFFFFF
                // into 0xFFFFFFFF.
                updateAll(getModuleColor(hovered), true);
            }
            return true;
        }
        return super.method_25402(mx, my, b);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return super.method_25400(chr, modifiers);
    }

    /**
     * Tests run in a fixed order, so where boxes overlap the earlier module wins. Edges count as
     * inside because isHovering compares inclusively.
     */
    private SelectedModule getHoveredModule(double mx, double my) {
        HudConfig c = HudConfig.INSTANCE;
        if (isHovering(mx, my, c.fpsX, c.fpsY, 50, 10)) return SelectedModule.FPS;
        if (isHovering(mx, my, c.pingX, c.pingY, 40, 10)) return SelectedModule.PING;
        if (isHovering(mx, my, c.serverX, c.serverY, 80, 10)) return SelectedModule.SERVER;
        if (isHovering(mx, my, c.keyX, c.keyY, 66, 88)) return SelectedModule.KEYS;
        if (isHovering(mx, my, c.armorX, c.armorY, 20, 80)) return SelectedModule.ARMOR;
        if (isHovering(mx, my, c.potionX, c.potionY, 100, 40)) return SelectedModule.POTIONS;
        return SelectedModule.NONE;
    }

    private void onHexChanged(String hex) {
        // Only complete six-digit values, with or without "#", are applied, and shorter text typed
        // along the way is ignored.
        if (!ignoreUpdates && hex.length() == (hex.startsWith("#") ? 7 : 6)) {
            try {
                String h = hex.startsWith("#") ? hex.substring(1) : hex;
                // Non-hex characters make parseInt throw, and the exception is swallowed.
                // "#FF8000" gives 0xFFFF8000.
                updateAll(Integer.parseInt(h, 16) | 0xFF000000, false);
            } catch (Exception ignored) {
            }
        }
    }

    private void onRGBChanged() {
        if (!ignoreUpdates) {
            try {
                // An empty field makes parseInt throw, and a component outside 0 to 255 makes the
                // Color constructor throw. Both are swallowed, so partly typed input leaves the
                // colour unchanged.
                updateAll(new Color(Integer.parseInt(rInput.method_1882()), Integer.parseInt(gInput.method_1882()), Integer.parseInt(bInput.method_1882())).getRGB(), false);
            } catch (Exception ignored) {
            }
        }
    }

    private void syncFromHSB() {
        updateAll(Color.HSBtoRGB(currentHue, currentSat, currentBri), false);
    }

    /**
     * Every picker input calls this method, and force also overwrites fields that currently have
     * focus.
     */
    private void updateAll(int rgb, boolean force) {
        ignoreUpdates = true;
        // Alpha is forced to opaque whatever the input.
        int color = rgb | 0xFF000000;
        HudConfig c = HudConfig.INSTANCE;
        // With no module selected nothing in the config changes, but the fields and HSB state
        // still update.
        switch (pickingColorFor) {
            case FPS -> c.fpsColor = color;
            case PING -> c.pingColor = color;
            case SERVER -> c.serverColor = color;
            case KEYS -> c.keyColor = color;
            case ARMOR -> c.armorColor = color;
            case POTIONS -> c.potionColor = color;
            default -> {
            }
        }
        float[] hsb = Color.RGBtoHSB((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, null);
        // Grey has no hue and black no saturation; the picked ones stay for the next drag.
        if (hsb[1] > 0) currentHue = hsb[0];
        if (hsb[2] > 0) currentSat = hsb[1];
        currentBri = hsb[2];
        // A focused field is skipped unless forced, so text being typed into it is not
        // overwritten. For 0xFF336699 the fields become #336699, 51, 102 and 153.
        if (force || !hexInput.method_25370()) hexInput.method_1852(String.format("#%06X", (0xFFFFFF & color)));
        if (force || !rInput.method_25370()) rInput.method_1852(String.valueOf((color >> 16) & 0xFF));
        if (force || !gInput.method_25370()) gInput.method_1852(String.valueOf((color >> 8) & 0xFF));
        if (force || !bInput.method_25370()) bInput.method_1852(String.valueOf(color & 0xFF));
        ignoreUpdates = false;
    }

    private boolean isHovering(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    private int getX(SelectedModule m) {
        HudConfig c = HudConfig.INSTANCE;
        return switch (m) {
            case FPS -> c.fpsX;
            case PING -> c.pingX;
            case SERVER -> c.serverX;
            case KEYS -> c.keyX;
            case ARMOR -> c.armorX;
            case POTIONS -> c.potionX;
            default -> 0;
        };
    }

    private int getY(SelectedModule m) {
        HudConfig c = HudConfig.INSTANCE;
        return switch (m) {
            case FPS -> c.fpsY;
            case PING -> c.pingY;
            case SERVER -> c.serverY;
            case KEYS -> c.keyY;
            case ARMOR -> c.armorY;
            case POTIONS -> c.potionY;
            default -> 0;
        };
    }

    private int getModuleColor(SelectedModule m) {
        HudConfig c = HudConfig.INSTANCE;
        return switch (m) {
            case FPS -> c.fpsColor;
            case PING -> c.pingColor;
            case SERVER -> c.serverColor;
            case KEYS -> c.keyColor;
            case ARMOR -> c.armorColor;
            case POTIONS -> c.potionColor;
            default -> -1;
        };
    }

    @Override
    public boolean method_25403(double mx, double my, int b, double dx, double dy) {
        if (dragging != SelectedModule.NONE) {
            HudConfig c = HudConfig.INSTANCE;
            // Pointer doubles are truncated to ints before the grab offset is subtracted.
            int nx = (int) mx - dragOffsetX, ny = (int) my - dragOffsetY;
            switch (dragging) {
                case FPS -> {
                    c.fpsX = nx;
                    c.fpsY = ny;
                }
                case PING -> {
                    c.pingX = nx;
                    c.pingY = ny;
                }
                case SERVER -> {
                    c.serverX = nx;
                    c.serverY = ny;
                }
                case KEYS -> {
                    c.keyX = nx;
                    c.keyY = ny;
                }
                case ARMOR -> {
                    c.armorX = nx;
                    c.armorY = ny;
                }
                case POTIONS -> {
                    c.potionX = nx;
                    c.potionY = ny;
                }
                default -> {
                }
            }
            return true;
        }
        return super.method_25403(mx, my, b, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int b) {
        // Any button release ends every drag, whether of a module, the hue slider or the colour
        // box.
        isDraggingSB = false;
        isDraggingHue = false;
        dragging = SelectedModule.NONE;
        return super.method_25406(mx, my, b);
    }

    @Override
    public void method_25419() {
        // Edits made on this screen are written to disk only here.
        HudConfig.save();
        super.method_25419();
    }
}
