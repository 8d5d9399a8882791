// Stand-in for Fabric API's KeyBindingHelper: keeps the registered key bindings for the host.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> KEY_BINDINGS = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        // A binding registered twice is kept twice here, whereas Fabric throws instead.
        KEY_BINDINGS.add(keyBinding);
        return keyBinding;
    }

    /** Host side: the bindings registered so far, in order. */
    public static List<class_304> getRegisteredKeyBindings() {
        return Collections.unmodifiableList(KEY_BINDINGS);
    }
}
