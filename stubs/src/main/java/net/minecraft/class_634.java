// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): here only the tab list entries.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    private final Map<UUID, class_640> entries = new LinkedHashMap<>();

    public class_640 method_2871(UUID uuid) {
        return entries.get(uuid);
    }

    public Collection<class_640> method_2880() {
        return Collections.unmodifiableCollection(entries.values());
    }

    /**
     * Not a Minecraft method: entries arrive here only through this call, not from network
     * packets.
     */
    public void addPlayerListEntry(class_640 entry) {
        entries.put(entry.method_2966().getId(), entry);
    }

    public void removePlayerListEntry(UUID uuid) {
        entries.remove(uuid);
    }
}
