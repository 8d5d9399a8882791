// Stand-in for Minecraft's OrderedText (intermediary class_5481): a line of text ready to draw.
package net.minecraft;

public interface class_5481 {
    String asString();
}
