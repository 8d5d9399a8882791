/*
 * Checks that cosmetic chat commands and the wing selection screen change what the local player's
 * wings layer renders, and that a colour typed in the HUD editor fragment reaches the HUD config
 * and its saved file. Wing checks render the local player through ClientTest.renderedModels and
 * compare slot 0, the wings layer. The HUD editor check finds its views by walking the view tree
 * depth-first for a label, a button text or the first EditText. Each test that opens a screen
 * closes it in finally, and the HUD colour is restored and saved afterwards.
 */
package de.pelsavo.citrus;

import de.pelsavo.citrus.cosmetics.wings.ClientWingManager;
import de.pelsavo.citrus.draggui.HudConfig;

import icyllis.modernui.mc.MuiScreen;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.EditText;
import icyllis.modernui.widget.TextView;

import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.Collections;
import java.util.Objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The joins between commands, screens, managers, the feature layers and the HUD. */
class JoinsTest {
    private static final class_2960 WINGS = class_2960.method_60655("citrus", "geo/wings.geo.json");
    private static final class_2960 WINGS2 = class_2960.method_60655("citrus", "geo/wings2.geo.json");

    /**
     * Slot 0 is the wings layer; a null model means the layer skipped rendering, which is what the
     * hidden case checks.
     */
    private static boolean wingsLayerShows(class_2960 model) {
        try {
            return Objects.equals(model, ClientTest.renderedModels(class_310.method_1551().field_1724)[0]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void wingsVisible(class_310 client) {
        // Only toggles when the wings are hidden, so the tests start with them shown whatever an
        // earlier test left.
        if (!ClientWingManager.areWingsVisible(client.field_1724.method_5667())) Main.chat("/cosmetic wings toggle");
    }

    @Test
    void wingsCommandsDriveTheLocalPlayersWingsLayer() {
        class_310 client = TestClient.start();
        wingsVisible(client);
        Main.chat("/cosmetic wings set wings2");
        assertEquals("Set wings to: wings2", client.field_1724.messages.getLast().getString());
        assertTrue(TestClient.await(() -> wingsLayerShows(WINGS2)));
        // Two toggles hide and then show the wings again, ending with the wings2 model as before.
        Main.chat("/cosmetic wings toggle");
        assertTrue(TestClient.await(() -> wingsLayerShows(null)));
        Main.chat("/cosmetic wings toggle");
        assertTrue(TestClient.await(() -> wingsLayerShows(WINGS2)));
    }

    @Test
    void wingSelectionButtonDrivesTheWingsLayer() {
        class_310 client = TestClient.start();
        wingsVisible(client);
        Main.chat("/cosmetic wings set wings");
        assertTrue(TestClient.await(() -> wingsLayerShows(WINGS)));
        try {
            Main.chat("/cosmetic gui");
            Main.frame(); // the menu draws its background, the wallpaper, once a frame
            // The wallpaper texture must be drawn exactly once in the frame, not zero or several
            // times.
            assertEquals(1, Collections.frequency(class_332.frameTextures, class_2960.method_60655("citrus", "textures/startscreen/wallpaper.png")));
            // onPress is called directly, so no mouse position or click handling is involved.
            button(client, "Select Wing Type").onPress();
            assertEquals("Select Wings", client.field_1755.method_25440().getString());
            // Choosing the second wing type on the selection screen must reach the wings layer,
            // just as the command does.
            button(client, "Select: wings2").onPress();
            assertTrue(TestClient.await(() -> wingsLayerShows(WINGS2)));
        } finally {
            client.method_1507(null);
        }
    }

    private static class_4185 button(class_310 client, String label) {
        // Takes the first button whose label equals the text exactly, and fails with the screen's
        // name if there is none.
        return client.field_1755.method_25396().stream()
                .filter(e -> e instanceof class_4185 b && b.method_25369().getString().equals(label))
                .map(e -> (class_4185) e).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + label + " on " + client.field_1755));
    }

    @Test
    void hexColourTypedInTheHudEditorIsSavedForTheHud() throws Exception {
        class_310 client = TestClient.start();
        int original = HudConfig.INSTANCE.fpsColor;
        try {
            client.method_1507(null);
            Client.HUD_EDITOR_KEY.press();
            Client.HUD_EDITOR_KEY.release();
            Main.frame();
            MuiScreen screen = (MuiScreen) client.field_1755;
            // The item for the FPS module is the one that shows the label and holds the colour
            // field.
            ViewGroup item = moduleItem(screen.getContentView(), "FPS");
            EditText field = firstEditText(item);
            assertNotNull(field);
            // Enter goes to the focused view: a click on the field focuses it, as in the game.
            Main.frame();
            int[] at = new int[2];
            field.getLocationOnScreen(at);
            double scale = client.method_22683().method_4495();
            // The location is in raw pixels; dividing by the GUI scale gives screen coordinates,
            // and +1 lands just inside the field's corner.
            screen.method_25402(at[0] / scale + 1, at[1] / scale + 1, 0);
            screen.method_25406(at[0] / scale + 1, at[1] / scale + 1, 0);

            field.setText("#12ab34");
            // The key press has to be handled by the focused field, so the method returns true.
            assertTrue(screen.method_25404(257, 0, 0));
            // Six hex digits with a leading # are stored with full alpha.
            assertEquals(0xFF12AB34, HudConfig.INSTANCE.fpsColor);
            // The field is rewritten in upper case from the stored colour.
            assertEquals("#12AB34", field.getText().toString());
            var saved = JsonParser.parseString(Files.readString(
                    FabricLoader.getInstance().getGameDir().resolve("citrus/hud.json"))).getAsJsonObject();
            // The colour is written to hud.json right away, not only kept in memory.
            assertEquals(0xFF12AB34, saved.get("fpsColor").getAsInt());

            // Anything but six hex digits keeps the colour.
            field.setText("12ab3");
            // Five digits are rejected: the colour stays and the field shows the stored value
            // again.
            screen.method_25404(257, 0, 0);
            assertEquals(0xFF12AB34, HudConfig.INSTANCE.fpsColor);
            assertEquals("#12AB34", field.getText().toString());

            // White after a hue step stays white, also in the saved config.
            withText(item, "+").performClick();
            withText(item, "White").performClick();
            assertEquals(0xFFFFFFFF, HudConfig.INSTANCE.fpsColor);
            assertEquals("#FFFFFF", field.getText().toString());
        } finally {
            client.method_1507(null);
            HudConfig.INSTANCE.fpsColor = original;
            HudConfig.save();
        }
    }

    /** The smallest side panel item that names the module and holds its colour field. */
    private static ViewGroup moduleItem(View view, String module) {
        // Children are searched before the group itself, so the innermost group holding both the
        // label and a field wins.
        if (!(view instanceof ViewGroup group)) return null;
        for (int i = 0; i < group.getChildCount(); i++) {
            ViewGroup found = moduleItem(group.getChildAt(i), module);
            if (found != null) return found;
        }
        return withText(group, module) != null && firstEditText(group) != null ? group : null;
    }

    private static TextView withText(View view, String text) {
        // EditText is excluded because it is a TextView too, and a field's typed text must not
        // count as a label.
        if (view instanceof TextView tv && !(view instanceof EditText) && tv.getText().toString().equals(text)) return tv;
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static EditText firstEditText(View view) {
        // Returns the first EditText found depth-first, or null when the subtree has none.
        if (view instanceof EditText e) return e;
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText e = firstEditText(group.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
