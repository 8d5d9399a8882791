// Stand-in for Minecraft's Screen (intermediary class_437). Skeleton: the Minecraft stand-in fills it in.
package net.minecraft;

public class class_437 {
}
