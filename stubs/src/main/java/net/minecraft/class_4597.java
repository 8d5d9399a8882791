// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597). Skeleton: the Minecraft stand-in fills it in.
package net.minecraft;

public interface class_4597 {
}
