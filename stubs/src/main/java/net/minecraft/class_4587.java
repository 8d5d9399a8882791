// Stand-in for Minecraft's MatrixStack (intermediary class_4587): a real stack of JOML matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    /** One level of the stack: the position matrix and the normal matrix. */
    public static final class Entry {
        private final Matrix4f positionMatrix;
        private final Matrix3f normalMatrix;

        Entry(Matrix4f positionMatrix, Matrix3f normalMatrix) {
            this.positionMatrix = positionMatrix;
            this.normalMatrix = normalMatrix;
        }

        public Matrix4f getPositionMatrix() {
            return positionMatrix;
        }

        public Matrix3f getNormalMatrix() {
            return normalMatrix;
        }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Entry(new Matrix4f(), new Matrix3f()));
    }

    /** translate */
    public void method_22904(double x, double y, double z) {
        stack.peek().positionMatrix.translate((float) x, (float) y, (float) z);
    }

    /** scale */
    public void method_22905(float x, float y, float z) {
        Entry entry = stack.peek();
        entry.positionMatrix.scale(x, y, z);
        // Unequal scales set the normal matrix to plain reciprocals, without the cube-root
        // normalising factor Minecraft applies, and any zero axis leaves it untouched.
        if (x == y && y == z) {
            if (x < 0.0f) entry.normalMatrix.scale(-1.0f);
        } else if (x != 0.0f && y != 0.0f && z != 0.0f) {
            entry.normalMatrix.scale(1.0f / x, 1.0f / y, 1.0f / z);
        }
    }

    /** multiply by a rotation */
    public void method_22907(Quaternionf rotation) {
        Entry entry = stack.peek();
        entry.positionMatrix.rotate(rotation);
        entry.normalMatrix.rotate(rotation);
    }

    /** push */
    public void method_22903() {
        Entry top = stack.peek();
        stack.push(new Entry(new Matrix4f(top.positionMatrix), new Matrix3f(top.normalMatrix)));
    }

    /** pop */
    public void method_22909() {
        // Popping the base entry throws here; Minecraft's pop does no such check.
        if (stack.size() == 1) throw new IllegalStateException("Pop of the last matrix stack entry");
        stack.pop();
    }

    public Entry peek() {
        return stack.peek();
    }

    /** Number of entries; 1 when every push has been popped. */
    public int depth() {
        return stack.size();
    }
}
