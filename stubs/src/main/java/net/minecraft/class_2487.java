// Stand-in for Minecraft's NbtCompound (intermediary class_2487): a key/value store.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public void method_10556(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    /** The string under key, or "" when absent or not a string. */
    public String method_10558(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    /** The boolean under key, or false when absent or not a byte. */
    public boolean method_10577(String key) {
        return values.get(key) instanceof Byte b && b != 0;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
