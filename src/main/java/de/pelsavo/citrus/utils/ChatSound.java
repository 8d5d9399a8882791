/*
 * Plays a sound on the local player whenever a received message mentions the own username. Chat
 * messages go through the CHAT listener, which skips messages sent by the own profile. System
 * messages go through the GAME listener, which skips overlay messages. Both paths remove §
 * formatting codes and then make a case-insensitive substring match against the name.
 */
package de.pelsavo.citrus.utils;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_310;
import net.minecraft.class_3417;

public class ChatSound {

    /**
     * Each call registers two more listeners. Calling it twice would play the sound twice per
     * mention.
     */
    public static void init() {
        ClientReceiveMessageEvents.CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {
            // The server echoes the player's own messages back; those carry the own name but are no mention.
            class_310 client = class_310.method_1551();
            // A null sender does not return early, so such messages are still checked.
            if (sender != null && client.method_1548() != null && sender.getId().equals(client.method_1548().method_44717())) return;
            checkForMention(message.getString());
        });

        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            // Messages flagged as overlay never trigger the sound.
            if (!overlay) {
                checkForMention(message.getString());
            }
        });
    }

    private static void checkForMention(String message) {
        class_310 client = class_310.method_1551();
        // Before a session exists there is no name to match against, so the check ends quietly.
        if (client == null || client.method_1548() == null) return;

        String myName = client.method_1548().method_1676();
        // strip formatting codes before matching the own name
        String cleanMessage = message.replaceAll("\u00a7.", "");

        // A plain substring test. With the name "max", "MAXIMUM" also matches, because both sides
        // are lowercased.
        if (cleanMessage.toLowerCase().contains(myName.toLowerCase())) {
            playMentionSound();
        }
    }

    private static void playMentionSound() {
        class_310 client = class_310.method_1551();
        // field_1724 is null outside a world, for example on the title screen, and then no sound
        // is played.
        if (client != null && client.field_1724 != null) {
            client.field_1724.method_5783(
                    class_3417.field_14627,
                    0.67f,
                    1.0f
            );
        }
    }
}
