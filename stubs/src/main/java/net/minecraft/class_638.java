// Stand-in for Minecraft's ClientWorld (intermediary class_638): here only its players.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class class_638 {
    private final List<class_742> players = new ArrayList<>();

    public List<class_742> method_18456() {
        // This is a read-only view, unlike Minecraft, which returns its live list.
        return Collections.unmodifiableList(players);
    }

    public class_1657 method_18470(UUID uuid) {
        for (class_742 player : players) {
            if (player.method_5667().equals(uuid)) return player;
        }
        return null;
    }

    public void addPlayer(class_742 player) {
        players.add(player);
    }

    public void removePlayer(class_742 player) {
        players.remove(player);
    }
}
