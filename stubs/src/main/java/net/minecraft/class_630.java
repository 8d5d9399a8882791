// Stand-in for Minecraft's ModelPart (intermediary class_630): a pivot and rotation angles.
package net.minecraft;

import org.joml.Quaternionf;

public class class_630 {
    /** Pivot in model pixels (1/16 block). */
    public float pivotX;
    public float pivotY;
    public float pivotZ;
    /** Rotation in radians. */
    public float pitch;
    public float yaw;
    public float roll;

    /** Applies this part's transform to the matrix stack. */
    public void method_22703(class_4587 matrices) {
        matrices.method_22904(pivotX / 16.0f, pivotY / 16.0f, pivotZ / 16.0f);
        if (pitch != 0.0f || yaw != 0.0f || roll != 0.0f) {
            matrices.method_22907(new Quaternionf().rotationZYX(roll, yaw, pitch));
        }
    }
}
