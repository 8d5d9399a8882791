// Stand-in for Minecraft's MatrixStack (intermediary class_4587). Skeleton: the Minecraft stand-in fills it in.
package net.minecraft;

public class class_4587 {
}
