// Stand-in for Minecraft's PlayerEntityModel (intermediary class_591).
package net.minecraft;

public class class_591<T extends class_1309> {
    /** The body part. */
    public final class_630 field_3391 = new class_630();
}
