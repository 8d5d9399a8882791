// Stand-in for Minecraft's Toast (intermediary class_368) and its Visibility (class_369).
package net.minecraft;

public interface class_368 {
    class_369 method_1986(class_332 context, class_374 manager, long startTime);

    default int method_29049() {
        return 160;
    }

    default int method_29050() {
        return 32;
    }

    enum class_369 {
        field_2210, // show
        field_2209  // hide
    }
}
