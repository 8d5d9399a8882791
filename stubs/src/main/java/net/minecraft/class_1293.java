// Stand-in for Minecraft's StatusEffectInstance (intermediary class_1293): an effect with duration and amplifier.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> type;
    private int duration;
    private final int amplifier;

    public class_1293(class_6880<class_1291> type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_6880<class_1291> method_5579() {
        return type;
    }

    /** Remaining duration in ticks. */
    public int method_5584() {
        return duration;
    }

    public int method_5578() {
        return amplifier;
    }

    public String method_5586() {
        return type.comp_349().getTranslationKey();
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean update() {
        // A -1 duration runs out here; the game treats -1 as infinite.
        return --duration > 0;
    }
}
