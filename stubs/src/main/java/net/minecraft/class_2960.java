// Stand-in for Minecraft's Identifier (intermediary class_2960). Skeleton: the Minecraft stand-in fills it in.
package net.minecraft;

public class class_2960 {
}
