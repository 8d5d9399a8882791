// Stand-in for Minecraft's Text (intermediary class_2561).
package net.minecraft;

public interface class_2561 {
    String getString();

    class_5250 method_27661();

    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    static class_2561 method_30163(String text) {
        return new class_5250(text);
    }

    /**
     * Stores the key as literal text, whereas Minecraft translates it.
     */
    static class_5250 method_43471(String key) {
        return new class_5250(key);
    }

    default class_5481 method_30937() {
        String s = getString();
        return () -> s;
    }
}
