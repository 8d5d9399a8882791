/*
 * Registers the client-side /cosmetic command tree: wings, hat and halo each take "toggle" or "set
 * <type>", and "gui" opens CosmeticScreen. Every toggle or set handler takes the executing
 * player's UUID from the command source. Wing commands go to ClientWingManager, while hat and halo
 * commands go to ClientCosmeticManager, which saves the change and syncs it to the server. Each
 * handler then sends a feedback line and returns 1.
 */
package de.pelsavo.citrus.client;

import com.mojang.brigadier.arguments.StringArgumentType;

import de.pelsavo.citrus.cosmetics.ClientCosmeticManager;
import de.pelsavo.citrus.cosmetics.CosmeticScreen;
import de.pelsavo.citrus.cosmetics.wings.ClientWingManager;

import java.util.UUID;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.minecraft.class_2561;

/**
 * Client-side cosmetic commands
 */
public class CosmeticCommands {

    public static void register() {
        // The tree is built only when this callback fires, so register() must run before client
        // commands are dispatched or /cosmetic will not exist.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // /cosmetic <type> <action> [arg]
            dispatcher.register(ClientCommandManager.literal("cosmetic")
                    .then(ClientCommandManager.literal("wings")
                            .then(ClientCommandManager.literal("toggle")
                                    .executes(context -> {
                                        // The UUID from the player is the key every manager uses,
                                        // so toggles and sets always apply to the local player and
                                        // never to another one.
                                        UUID uuid = context.getSource().getPlayer().method_5667();
                                        ClientWingManager.toggleWings(uuid);
                                        context.getSource().sendFeedback(class_2561.method_30163("Toggled wings visibility"));
                                        // Brigadier treats this int as the command's result; each
                                        // branch returns 1 whether or not the manager call changed
                                        // anything.
                                        return 1;
                                    })
                            )
                            .then(ClientCommandManager.literal("set")
                                    .then(ClientCommandManager.argument("type", StringArgumentType.string())
                                            .executes(context -> {
                                                UUID uuid = context.getSource().getPlayer().method_5667();
                                                // StringArgumentType.string() accepts one unquoted
                                                // word or a quoted phrase, and the value is passed
                                                // on without checking it against any known wing
                                                // type.
                                                String type = StringArgumentType.getString(context, "type");
                                                ClientWingManager.setActiveWings(uuid, type);
                                                // The feedback repeats the argument exactly as
                                                // typed, not the form the manager stores.
                                                context.getSource().sendFeedback(class_2561.method_30163("Set wings to: " + type));
                                                return 1;
                                            })
                                    )
                            )
                    )
                    .then(ClientCommandManager.literal("hat")
                            .then(ClientCommandManager.literal("toggle")
                                    .executes(context -> {
                                        UUID uuid = context.getSource().getPlayer().method_5667();
                                        ClientCosmeticManager.toggleHat(uuid);
                                        context.getSource().sendFeedback(class_2561.method_30163("Toggled hat visibility"));
                                        return 1;
                                    })
                            )
                            .then(ClientCommandManager.literal("set")
                                    .then(ClientCommandManager.argument("type", StringArgumentType.string())
                                            .executes(context -> {
                                                UUID uuid = context.getSource().getPlayer().method_5667();
                                                String type = StringArgumentType.getString(context, "type");
                                                // ClientCosmeticManager lowercases the id before
                                                // storing it, so "/cosmetic hat set Crown" stores
                                                // "crown" but reports "Set hat to: Crown".
                                                ClientCosmeticManager.setActiveHat(uuid, type);
                                                context.getSource().sendFeedback(class_2561.method_30163("Set hat to: " + type));
                                                return 1;
                                            })
                                    )
                            )
                    )
                    .then(ClientCommandManager.literal("halo")
                            .then(ClientCommandManager.literal("toggle")
                                    .executes(context -> {
                                        UUID uuid = context.getSource().getPlayer().method_5667();
                                        ClientCosmeticManager.toggleHalo(uuid);
                                        context.getSource().sendFeedback(class_2561.method_30163("Toggled halo visibility"));
                                        return 1;
                                    })
                            )
                            .then(ClientCommandManager.literal("set")
                                    .then(ClientCommandManager.argument("type", StringArgumentType.string())
                                            .executes(context -> {
                                                UUID uuid = context.getSource().getPlayer().method_5667();
                                                String type = StringArgumentType.getString(context, "type");
                                                ClientCosmeticManager.setActiveHalo(uuid, type);
                                                context.getSource().sendFeedback(class_2561.method_30163("Set halo to: " + type));
                                                return 1;
                                            })
                                    )
                            )
                    )
                    .then(ClientCommandManager.literal("gui")
                            .executes(context -> {
                                // The gui branch takes no argument and builds a fresh
                                // CosmeticScreen on every run, so the screen reads the current
                                // visibility state when it opens.
                                context.getSource().getClient().method_1507(new CosmeticScreen());
                                return 1;
                            })
                    )
            );
        });
    }
}
