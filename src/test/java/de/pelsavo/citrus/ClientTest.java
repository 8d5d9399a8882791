/*
 * Drives the started client through in-game paths and checks the resulting config values, chat
 * messages, sounds, drawn text, opened screens and rendered cosmetic models. Those paths are chat
 * commands, key bindings, HUD drawing, the HUD editor's colour picker, screens opened by keys,
 * mention sounds, the title screen replacement and the player's cosmetic feature layers.
 * Main.frame runs one frame and Main.chat sends one chat line, after which class_332.frameTexts
 * holds what that frame drew. renderedModels reports which model each feature layer resolved;
 * JoinsTest uses it as well. Tests that change shared config or screens put them back in finally
 * blocks or by toggling twice.
 */
package de.pelsavo.citrus;

import de.pelsavo.citrus.cosmetics.ClientCosmeticManager;
import de.pelsavo.citrus.cosmetics.halo.HaloFeatureRenderer;
import de.pelsavo.citrus.cosmetics.hat.HatFeatureRenderer;
import de.pelsavo.citrus.cosmetics.wings.ClientWingManager;
import de.pelsavo.citrus.cosmetics.wings.WingsFeatureRenderer;
import de.pelsavo.citrus.draggui.HudConfig;
import de.pelsavo.citrus.draggui.HudEditorScreen;
import de.pelsavo.citrus.gui.CosmeticsFragment;
import de.pelsavo.citrus.gui.HudEditorFragment;
import de.pelsavo.citrus.gui.MainMenuScreen;
import de.pelsavo.citrus.gui.ModuleToggleScreen;
import de.pelsavo.citrus.managers.ConfigManager;
import de.pelsavo.citrus.managers.ZoomManager;

import icyllis.modernui.mc.MuiScreen;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.renderer.GeoObjectRenderer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClientTest {

    /** Renders the player as a frame does and returns the model id each feature layer resolved (null: skipped). */
    static class_2960[] renderedModels(class_742 player) throws ReflectiveOperationException {
        var layers = Main.PLAYER_RENDERER.getFeatures();
        class_2960[] models = new class_2960[layers.size()];
        // Reads GeckoLib's private lastModelResource field, which each renderer sets when it
        // renders a model.
        Field last = GeoObjectRenderer.class.getDeclaredField("lastModelResource");
        last.setAccessible(true);
        // Pass 0 clears every renderer's last model and renders once; pass 1 reads what each
        // recorded, so a layer that skipped rendering reports null instead of a model left from an
        // earlier frame.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < layers.size(); i++) {
                // Only fields declared on the layer's own class with exactly the GeoObjectRenderer
                // type are read; if a layer held several, the last one read would fill its slot.
                for (Field f : layers.get(i).getClass().getDeclaredFields()) {
                    if (f.getType() != GeoObjectRenderer.class) continue;
                    f.setAccessible(true);
                    GeoObjectRenderer<?> renderer = (GeoObjectRenderer<?>) f.get(layers.get(i));
                    if (pass == 0) last.set(renderer, null);
                    else models[i] = renderer.getLastModelResource();
                }
            }
            // Every render layer gets an empty anonymous class_4588, so nothing is drawn; only the
            // model ids the renderers record matter.
            if (pass == 0) Main.PLAYER_RENDERER.render(player, 0f, 1f, new class_4587(), layer -> new class_4588() { }, 0xF000F0);
        }
        return models;
    }

    @Test
    void cosmeticCommandPrintsFeedbackAndStoresTheHat() {
        class_310 client = TestClient.start();
        Main.chat("/cosmetic hat set test_hat");
        // The command answers in the player's chat with the chosen hat name.
        assertEquals("Set hat to: test_hat", client.field_1724.messages.getLast().getString());
        assertEquals("test_hat", ClientCosmeticManager.getActiveHat(client.field_1724.method_5667()));
    }

    @Test
    void hudDrawsEnabledModulesOnly() throws Exception {
        class_310 client = TestClient.start();
        client.method_1507(null);
        Main.frame();
        // The FPS line shows the client's method_47599 value; the failure message lists everything
        // that was drawn.
        assertTrue(class_332.frameTexts.contains(client.method_47599() + " FPS"), class_332.frameTexts.toString());
        assertTrue(class_332.frameTexts.contains("127.0.0.1:25565"), class_332.frameTexts.toString());
        HudConfig.INSTANCE.fpsEnabled = false;
        try {
            Main.frame();
            // With fpsEnabled off the next frame drops only the FPS text, while the address line
            // stays.
            assertFalse(class_332.frameTexts.contains(client.method_47599() + " FPS"));
            assertTrue(class_332.frameTexts.contains("127.0.0.1:25565"));
        } finally {
            // Restored in finally so later tests start with the FPS module on.
            HudConfig.INSTANCE.fpsEnabled = true;
        }
        // An empty config file loads as the defaults, and the HUD still draws.
        Path file = FabricLoader.getInstance().getGameDir().resolve("citrus/hud.json");
        // The real config bytes are kept so the finally block can restore and reload them.
        byte[] saved = Files.readAllBytes(file);
        try {
            // A zero-byte file must load as defaults rather than fail, so the FPS line is drawn
            // again.
            Files.write(file, new byte[0]);
            HudConfig.load();
            Main.frame();
            assertTrue(class_332.frameTexts.contains(client.method_47599() + " FPS"));
        } finally {
            Files.write(file, saved);
            HudConfig.load();
        }
    }

    @Test
    void fullbrightAndZoomKeys() {
        class_310 client = TestClient.start();
        boolean was = ConfigManager.config.fullbrightEnabled;
        // Toggles twice, first to the opposite of the current value and then back, so the config
        // ends as it started.
        for (boolean expected : new boolean[]{!was, was}) {
            Client.FULLBRIGHT_KEY.press();
            Client.FULLBRIGHT_KEY.release();
            Main.frame();
            assertEquals(expected, ConfigManager.config.fullbrightEnabled);
            // The option read through method_42473().method_41753() follows the toggle: 15.0 when
            // on, 1.0 when off.
            assertEquals(expected ? 15.0 : 1.0, client.field_1690.method_42473().method_41753());
            assertEquals("Fullbright: " + (expected ? "§aON" : "§cOFF"), client.field_1724.messages.getLast().getString());
        }
        // Zoom lasts only while the key is held: pressed gives zooming after a frame, released
        // ends it after the next.
        Client.ZOOM_KEY.press();
        Main.frame();
        assertTrue(ZoomManager.isZooming());
        Client.ZOOM_KEY.release();
        Main.frame();
        assertFalse(ZoomManager.isZooming());
    }

    @Test
    void hudEditorColourPickerKeepsTheHuePickedForAGreyColour() {
        class_310 client = TestClient.start();
        HudConfig c = HudConfig.INSTANCE;
        int original = c.fpsColor;
        // White has no hue of its own, so the picker has to keep the hue picked on the bar rather
        // than derive it from the colour.
        c.fpsColor = 0xFFFFFFFF;
        HudEditorScreen screen = new HudEditorScreen();
        client.method_1507(screen);
        try {
            // bx and by are computed from the window's scaled size, so the drag points below sit
            // at the same offsets from them whatever the window size.
            int bx = (client.method_22683().method_4486() - 185) / 2 + 10, by = (client.method_22683().method_4502() - 185) / 2 + 10;
            screen.method_25402(c.fpsX + 1, c.fpsY + 1, 1); // right click: pick the FPS colour
            // Drag the hue bar to blue, then the box to full saturation and brightness.
            for (int[] at : new int[][]{{bx + 131, by + 66}, {bx + 120, by}}) {
                // Each point gets a press, a render and a release, so the screen sees a full drag
                // step there.
                screen.method_25402(at[0], at[1], 0);
                screen.method_25394(new class_332(client), at[0], at[1], 1f);
                screen.method_25406(at[0], at[1], 0);
            }
            // A full blue channel with red below 0x40 shows that the blue hue survived the move
            // from white to full saturation and brightness.
            assertEquals(0xFF, c.fpsColor & 0xFF, Integer.toHexString(c.fpsColor));
            assertTrue((c.fpsColor >> 16 & 0xFF) < 0x40, Integer.toHexString(c.fpsColor));
        } finally {
            client.method_1507(null);
            c.fpsColor = original;
            // The original colour is saved back, since the picker may already have written the
            // changed one to disk.
            HudConfig.save();
        }
    }

    @Test
    void screenKeysOpenTheirScreens() {
        class_310 client = TestClient.start();
        Map<class_304, Predicate<class_437>> keys = Map.of(
                Client.HUD_EDITOR_KEY, s -> s instanceof MuiScreen m && m.getFragment() instanceof HudEditorFragment,
                Client.HUD_SCREEN_KEY, s -> s instanceof HudEditorScreen,
                Client.MODULES_KEY, s -> s instanceof ModuleToggleScreen,
                Client.COSMETICS_KEY, s -> s instanceof MuiScreen m && m.getFragment() instanceof CosmeticsFragment);
        try {
            // Map.of gives no fixed order, so each round closes any open screen first and the keys
            // do not depend on each other.
            keys.forEach((key, opened) -> {
                client.method_1507(null);
                key.press();
                key.release();
                Main.frame();
                // The message names the key and the screen actually open when the check fails.
                assertTrue(opened.test(client.field_1755), key.translationKey + " -> " + client.field_1755);
                Main.frame(); // the opened screen renders without failing
            });
        } finally {
            client.method_1507(null);
        }
    }

    @Test
    void mentionSoundPlaysOnlyForOwnNameInOthersNonOverlayMessages() {
        class_310 client = TestClient.start();
        var sounds = client.field_1724.playedSounds;
        int before = sounds.size();
        // The own chat line comes back with the own name in it: no mention.
        Main.chat("hi steve");
        assertEquals(before, sounds.size());
        // The same lower-case text from another sender plays one sound, so the name match ignores
        // case.
        ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(class_2561.method_43470("<Alex> hi steve"), null,
                new GameProfile(UUID.randomUUID(), "Alex"), null, Instant.now());
        assertEquals(before + 1, sounds.size());
        assertEquals(class_3417.field_14627, sounds.getLast().sound());
        // A received game message without the name, and an action-bar message with it, play nothing.
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(class_2561.method_43470("Server restarts soon"), false);
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(class_2561.method_43470("Steve joined"), true);
        assertEquals(before + 1, sounds.size());
        // Formatting codes inside the name are stripped before matching.
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(class_2561.method_43470("Hello §eSt§6eve"), false);
        assertEquals(before + 2, sounds.size());
    }

    @Test
    void titleScreenIsReplacedByTheMainMenu() {
        class_310 client = TestClient.start();
        try {
            // Setting the vanilla title screen is expected to end with the mod's main menu,
            // checked by polling.
            client.method_1507(new class_442());
            assertTrue(TestClient.await(() -> client.field_1755 instanceof MuiScreen m && m.getFragment() instanceof MainMenuScreen),
                    String.valueOf(client.field_1755));
        } finally {
            client.method_1507(null);
        }
    }

    @Test
    void cosmeticLayersKeepNoPlayerAlive() throws Exception {
        class_310 client = TestClient.start();
        class_742 gone = new class_746(client.field_1687, new GameProfile(UUID.randomUUID(), "Gone"));
        renderedModels(gone);
        // Once the local variable is cleared, only the weak reference remains on the test side, so
        // the player can only stay reachable through the renderer and its layers.
        WeakReference<class_742> ref = new WeakReference<>(gone);
        gone = null;
        // Up to 50 collections with 20 ms pauses, about a second, stopping early once the player
        // is gone.
        for (int i = 0; i < 50 && ref.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(ref.get());
    }

    @Test
    void featureLayersResolveCosmeticModelsAndSkipInvisiblePlayers() throws Exception {
        class_310 client = TestClient.start();
        var layers = Main.PLAYER_RENDERER.getFeatures();
        // The layers must come in this order, because renderedModels fills its slots by layer
        // index and the expected array follows it.
        assertEquals(List.of(WingsFeatureRenderer.class, HatFeatureRenderer.class, HaloFeatureRenderer.class),
                layers.stream().map(Object::getClass).toList());
        var player = client.field_1724;
        var uuid = player.method_5667();
        // The wings3 choice is expected to resolve to the angel_wings model in the array below.
        Main.chat("/cosmetic wings set wings3");
        Main.chat("/cosmetic hat set test_hat");
        Main.chat("/cosmetic halo set angel_halo");
        // Each toggle only runs if that cosmetic is hidden, since a toggle flips whatever state it
        // finds.
        if (!ClientCosmeticManager.isHatVisible(uuid)) Main.chat("/cosmetic hat toggle");
        if (!ClientCosmeticManager.isHaloVisible(uuid)) Main.chat("/cosmetic halo toggle");
        if (!ClientWingManager.areWingsVisible(uuid)) Main.chat("/cosmetic wings toggle");
        class_2960[] expected = {
                class_2960.method_60655("citrus", "geo/angel_wings.geo.json"),
                class_2960.method_60655("citrus", "geo/hat/test_hat.geo.json"),
                class_2960.method_60655("citrus", "geo/halo/angel_halo.geo.json")};
        // Synced data (once the uploads are answered) and local data agree; frames let the sync settle.
        // Answers to overlapping uploads may land out of order; the mod's auto sync mends that.
        assertTrue(TestClient.await(() -> {
            try {
                return Arrays.equals(expected, renderedModels(player));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }), () -> {
            try {
                return Arrays.toString(renderedModels(player));
            } catch (ReflectiveOperationException e) {
                return e.toString();
            }
        });
        // An invisible player makes every layer skip, so every slot reads null; visibility is
        // restored in finally.
        player.setInvisible(true);
        try {
            for (class_2960 model : renderedModels(player)) assertNull(model);
        } finally {
            player.setInvisible(false);
        }
    }
}
