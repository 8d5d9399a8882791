// Stand-in for Minecraft's MinecraftClient (intermediary class_310). Skeleton: the Minecraft stand-in fills it in.
package net.minecraft;

public class class_310 {
}
