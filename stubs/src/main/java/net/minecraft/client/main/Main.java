// Stand-in for the game's start (Minecraft's client main, with Fabric Loader's part): makes the
// client, calls every `client` entrypoint of fabric.mod.json, fires the lifecycle, renderer and
// command-registration events, shows the title screen, joins a local world with the player, then
// runs the client loop. Each line on standard input is what the chat box gets: `/...` runs a client
// command, any other line is sent and comes back as received chat. End of input stops the client.
// Usage: java -javaagent:<stubs jar> -cp ... net.minecraft.client.main.Main [playerName]
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import icyllis.modernui.mc.MuiModApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1007;
import net.minecraft.class_1299;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_442;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_7157;
import net.minecraft.class_742;
import net.minecraft.class_746;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Main {
    public static final class_1007 PLAYER_RENDERER = new class_1007();

    public static void main(String[] args) throws Exception {
        class_310 client = start(args.length > 0 ? args[0] : "Player");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("\u0000");
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        while (client.isRunning()) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if ("\u0000".equals(line)) break;
            if (line != null) chat(line);
            frame();
        }
        stop();
        // Lets the requests started on stopping (unregistering) finish before the game exits.
        ForkJoinPool.commonPool().awaitQuiescence(5, TimeUnit.SECONDS);
        System.exit(0);
    }

    /** Makes the client with an offline session, runs the entrypoints and events, joins a local world. */
    public static class_310 start(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_310 client = new class_310(FabricLoader.getInstance().getGameDir().toFile(), new class_320(name, uuid));
        for (ClientModInitializer entrypoint : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            entrypoint.onInitializeClient();
        }
        LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker()
                .registerRenderers(class_1299.field_6097, PLAYER_RENDERER, feature -> PLAYER_RENDERER.addFeature(cast(feature)), null);
        ClientCommandRegistrationCallback.EVENT.invoker().register(ClientCommandManager.getActiveDispatcher(), new class_7157());
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        client.method_1507(new class_442());
        frame();

        class_638 world = new class_638();
        class_746 player = new class_746(world, new GameProfile(uuid, name));
        world.addPlayer(player);
        client.networkHandler = new class_634();
        client.networkHandler.addPlayerListEntry(new class_640(player.getGameProfile()));
        client.serverEntry = new class_642("127.0.0.1:25565");
        client.field_1687 = world;
        client.field_1724 = player;
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.networkHandler, null, client);
        return client;
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    /** One pass of the client loop: tick events, queued tasks, then a frame (players, HUD, screen, toasts). */
    public static void frame() {
        class_310 client = class_310.method_1551();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        client.runTasks();
        MuiModApi.runUiTasks();
        class_332.clearFrame();
        PLAYER_RENDERER.drawnLabels.clear();
        class_332 context = new class_332(client);
        if (client.field_1687 != null) {
            for (class_742 player : client.field_1687.method_18456()) {
                player.tick();
                PLAYER_RENDERER.render(player, 0f, 1f, new class_4587(), layer -> new class_4588() { }, 0xF000F0);
            }
            HudRenderCallback.EVENT.invoker().onHudRender(context, null);
        }
        if (client.field_1755 != null) client.field_1755.method_25394(context, 0, 0, 1f);
        client.method_1566().draw(context);
    }

    /** What the chat box does with a typed line. */
    public static void chat(String line) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (line.startsWith("/")) {
            ClientCommandManager.executeCommand(line, new FabricClientCommandSource() {
                public void sendFeedback(class_2561 message) {
                    player.method_7353(message, false);
                }

                public void sendError(class_2561 message) {
                    player.method_7353(message, false);
                }

                public class_310 getClient() {
                    return client;
                }

                public class_746 getPlayer() {
                    return player;
                }
            });
        } else {
            class_2561 message = class_2561.method_43470("<" + player.method_5477().getString() + "> " + line);
            System.out.println("[chat] " + message.getString());
            ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(message, null, player.getGameProfile(), null, Instant.now());
        }
    }

    public static void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(class_310.method_1551());
    }
}
