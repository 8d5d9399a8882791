// Stand-in for Minecraft's Text (intermediary class_2561). Skeleton: the Minecraft stand-in fills it in.
package net.minecraft;

public interface class_2561 {
}
