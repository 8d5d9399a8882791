// Stand-in for Minecraft's ToastManager (intermediary class_374): keeps the added toasts until they hide.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_374 {
    public final List<class_368> toasts = new CopyOnWriteArrayList<>();
    private final Map<class_368, Long> startTimes = new ConcurrentHashMap<>();
    private final class_310 client;

    public class_374(class_310 client) {
        this.client = client;
    }

    public class_310 method_1995() {
        return client;
    }

    public void method_1999(class_368 toast) {
        toasts.add(toast);
    }

    // Called by the host each frame: draws every toast with its age in ms and drops those that hide.
    public void draw(class_332 context) {
        long now = System.currentTimeMillis();
        // Every toast is drawn at once, with no slot limit, unlike Minecraft.
        for (class_368 toast : toasts) {
            long start = startTimes.computeIfAbsent(toast, t -> now);
            if (toast.method_1986(context, this, now - start) == class_368.class_369.field_2209) {
                toasts.remove(toast);
                startTimes.remove(toast);
            }
        }
    }
}
