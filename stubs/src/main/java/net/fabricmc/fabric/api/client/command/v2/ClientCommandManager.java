// Stand-in for Fabric API's ClientCommandManager: builders, and the client's command dispatcher.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2561;

public final class ClientCommandManager {
    private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();

    private ClientCommandManager() {
    }

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** The dispatcher handed to ClientCommandRegistrationCallback and used for typed lines. */
    public static CommandDispatcher<FabricClientCommandSource> getActiveDispatcher() {
        // This is always the same dispatcher, whereas Fabric's returns null while no world is
        // joined.
        return DISPATCHER;
    }

    /**
     * Host side: runs a typed line ("/cmd args", the slash is optional); a syntax error goes to the
     * source as an error message and the result is 0.
     */
    public static int executeCommand(String line, FabricClientCommandSource source) {
        String input = line.startsWith("/") ? line.substring(1) : line;
        try {
            return DISPATCHER.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.sendError(class_2561.method_30163(e.getMessage()));
            return 0;
        }
    }
}
