// Stand-in for Minecraft's DrawContext (intermediary class_332). Skeleton: the Minecraft stand-in fills it in.
package net.minecraft;

public class class_332 {
}
