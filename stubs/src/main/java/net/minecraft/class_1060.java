// Stand-in for Minecraft's TextureManager (intermediary class_1060): registers textures by id.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1060 {
    private final Map<class_2960, class_1043> textures = new ConcurrentHashMap<>();
    private final Map<String, Integer> dynamicCounters = new ConcurrentHashMap<>();

    public void method_4616(class_2960 id, class_1043 texture) {
        class_1043 old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public class_2960 method_4617(String prefix, class_1043 texture) {
        int n = dynamicCounters.merge(prefix, 1, Integer::sum);
        class_2960 id = class_2960.method_60655("minecraft", "dynamic/" + prefix + "_" + n);
        method_4616(id, texture);
        return id;
    }

    /**
     * An unregistered id gives null in this stub, whereas Minecraft loads and registers it.
     */
    public class_1043 get(class_2960 id) {
        return textures.get(id);
    }
}
