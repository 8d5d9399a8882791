/*
 * Fabric client entry point. onInitializeClient loads the settings and the HUD layout, starts the
 * cosmetic, friend, registration and refresh services, registers six key bindings, and then hooks
 * client events. At the end of every tick it advances the cape, wing and cosmetic trackers, then
 * polls the keys to toggle fullbright, set zoom and open screens. Other hooks apply fullbright at
 * startup, unregister on shutdown, refresh player and friend status on join, swap class_442
 * screens for the Modern UI main menu, and add three cosmetic feature renderers to class_1007
 * renderers. backend() rewrites request URLs when the citrus.backend property is set.
 */
package de.pelsavo.citrus;

import de.pelsavo.citrus.client.CosmeticCommands;
import de.pelsavo.citrus.cosmetics.PlayerCosmeticTracker;
import de.pelsavo.citrus.cosmetics.CosmeticSyncManager;
import de.pelsavo.citrus.cosmetics.capes.CapeHandler;
import de.pelsavo.citrus.cosmetics.capes.sync.CapeSyncManager;
import de.pelsavo.citrus.cosmetics.capes.sync.PlayerCapeTracker;
import de.pelsavo.citrus.cosmetics.halo.HaloFeatureRenderer;
import de.pelsavo.citrus.cosmetics.hat.HatFeatureRenderer;
import de.pelsavo.citrus.cosmetics.wings.WingsFeatureRenderer;
import de.pelsavo.citrus.cosmetics.wings.sync.PlayerWingTracker;
import de.pelsavo.citrus.cosmetics.wings.sync.WingSyncManager;
import de.pelsavo.citrus.draggui.HudConfig;
import de.pelsavo.citrus.draggui.HudEditorScreen;
import de.pelsavo.citrus.draggui.HudRenderer;
import de.pelsavo.citrus.gui.CosmeticsFragment;
import de.pelsavo.citrus.gui.HudEditorFragment;
import de.pelsavo.citrus.gui.MainMenuScreen;
import de.pelsavo.citrus.gui.ModuleToggleScreen;
import de.pelsavo.citrus.managers.ClientRegistrationManager;
import de.pelsavo.citrus.managers.ConfigManager;
import de.pelsavo.citrus.managers.FriendManager;
import de.pelsavo.citrus.managers.FullbrightManager;
import de.pelsavo.citrus.managers.ZoomManager;
import de.pelsavo.citrus.utils.ChatSound;
import de.pelsavo.citrus.utils.RefreshUtil;

import icyllis.modernui.mc.MuiModApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1007;
import net.minecraft.class_304;
import net.minecraft.class_442;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.net.URI;

public class Client implements ClientModInitializer {
    public static final Logger logger = LoggerFactory.getLogger("citrus");
    /**
     * Resolved once, when the class loads: a citrus folder inside Fabric's config directory.
     */
    public static final File CONFIG_DIR = new File(FabricLoader.getInstance().getConfigDir().toFile(), "citrus");

    /**
     * Each binding gets a translation key, a default key code and the shared citrus category; all
     * six are registered in onInitializeClient.
     */
    public static final class_304 FULLBRIGHT_KEY = new class_304("key.citrus.fullbright", 66, "category.citrus");
    public static final class_304 ZOOM_KEY = new class_304("key.citrus.zoom", 67, "category.citrus");
    public static final class_304 HUD_EDITOR_KEY = new class_304("key.citrus.hud_editor", 72, "category.citrus");
    public static final class_304 HUD_SCREEN_KEY = new class_304("key.citrus.hud_screen", 74, "category.citrus");
    public static final class_304 MODULES_KEY = new class_304("key.citrus.modules", 75, "category.citrus");
    public static final class_304 COSMETICS_KEY = new class_304("key.citrus.cosmetics", 79, "category.citrus");

    /**
     * Logs at debug level, so the message appears only when the citrus logger has debug enabled.
     */
    public static void debugLog(String message) {
        logger.debug(message);
    }

    /**
     * With the system property citrus.backend set (e.g. http://127.0.0.1:8765), the URL keeps its
     * path and takes that scheme, host and port; unset, the URL is returned as it is.
     */
    public static String backend(String url) {
        String base = System.getProperty("citrus.backend");
        // A blank property counts as unset, so whitespace alone never redirects requests.
        if (base == null || base.isBlank()) return url;
        // URI.create throws IllegalArgumentException for a malformed url; this line is reached
        // only when the property is set.
        URI uri = URI.create(url);
        // Trailing slashes are cut from the base because a raw path such as /cosmetics/x brings
        // its own. For example, base B/ with path /cosmetics/x and query a=1 gives
        // B/cosmetics/x?a=1. Percent-encoding is kept and any fragment is dropped.
        return base.replaceAll("/+$", "") + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
    }

    @Override
    public void onInitializeClient() {
        ConfigManager.load();
        HudConfig.load();
        HudRenderer.register();
        CosmeticCommands.register();
        ChatSound.init();
        CapeHandler.init();
        CapeSyncManager.init();
        WingSyncManager.init();
        CosmeticSyncManager.init();
        FriendManager.init();
        ClientRegistrationManager.register();
        RefreshUtil.start();

        // Each of the six bindings is handed to KeyBindingHelper once, during client
        // initialization.
        for (class_304 key : new class_304[]{FULLBRIGHT_KEY, ZOOM_KEY, HUD_EDITOR_KEY, HUD_SCREEN_KEY, MODULES_KEY, COSMETICS_KEY}) {
            KeyBindingHelper.registerKeyBinding(key);
        }

        // Trackers tick before any key handling. Each while loop acts once for every true result
        // of method_1436, so several true results in one tick repeat the action.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            PlayerCapeTracker.tick();
            PlayerWingTracker.tick();
            PlayerCosmeticTracker.tick();
            while (FULLBRIGHT_KEY.method_1436()) FullbrightManager.toggle(client);
            // Zoom is set from the current method_1434 result on every tick rather than toggled,
            // so it turns off on the first tick that result is false.
            ZoomManager.setZooming(ZOOM_KEY.method_1434());
            while (HUD_EDITOR_KEY.method_1436()) client.method_1507(MuiModApi.get().createScreen(new HudEditorFragment(), null, client.field_1755));
            while (HUD_SCREEN_KEY.method_1436()) client.method_1507(new HudEditorScreen());
            while (MODULES_KEY.method_1436()) client.method_1507(new ModuleToggleScreen());
            while (COSMETICS_KEY.method_1436()) client.method_1507(MuiModApi.get().createScreen(new CosmeticsFragment(), null, client.field_1755));
        });
        // The options only exist once the client has started.
        ClientLifecycleEvents.CLIENT_STARTED.register(FullbrightManager::apply);
        // On shutdown the client unregisters itself through ClientRegistrationManager.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> ClientRegistrationManager.unregister());
        // Joining a server refreshes the player info and the friend server status.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            ClientRegistrationManager.updatePlayerInfo();
            FriendManager.updateServerStatus();
        });
        // Runs after any screen initializes; only a class_442 instance is replaced, by a Modern UI
        // screen built around MainMenuScreen with no parent.
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            if (screen instanceof class_442) client.method_1507(MuiModApi.get().createScreen(new MainMenuScreen(), null, null));
        });
        // Called for each living entity renderer; only class_1007 instances receive the wings, hat
        // and halo features, added in that order.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((entityType, renderer, helper, context) -> {
            if (renderer instanceof class_1007 playerRenderer) {
                helper.register(new WingsFeatureRenderer(playerRenderer));
                helper.register(new HatFeatureRenderer(playerRenderer));
                helper.register(new HaloFeatureRenderer(playerRenderer));
            }
        });
    }
}
