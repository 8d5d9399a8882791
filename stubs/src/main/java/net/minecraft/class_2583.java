// Stand-in for Minecraft's Style (intermediary class_2583).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, List.of());

    public final class_2960 font;
    public final List<class_124> formattings;

    private class_2583(class_2960 font, List<class_124> formattings) {
        this.font = font;
        this.formattings = formattings;
    }

    public class_2583 method_27704(class_2960 font) {
        return new class_2583(font, formattings);
    }

    /**
     * Appends every formatting, duplicates and extra colors included, whereas Minecraft's style
     * sets single flags and keeps one color.
     */
    class_2583 withFormatting(class_124 formatting) {
        List<class_124> list = new ArrayList<>(formattings);
        list.add(formatting);
        return new class_2583(font, List.copyOf(list));
    }

    @Override
    public String toString() {
        return "Style{font=" + font + ", formattings=" + formattings + "}";
    }
}
