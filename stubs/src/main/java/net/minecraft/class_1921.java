// Stand-in for Minecraft's RenderLayer (intermediary class_1921). Skeleton: the Minecraft stand-in fills it in.
package net.minecraft;

public class class_1921 {
}
