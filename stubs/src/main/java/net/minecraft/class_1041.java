// Stand-in for Minecraft's Window (intermediary class_1041): sizes only, no real window.
package net.minecraft;

public class class_1041 {
    /**
     * In this stub these are fixed defaults that only setSize changes, whereas Minecraft reads
     * them from the real window.
     */
    private int width = 1920;
    private int height = 1080;
    private double scaleFactor = 4.0;

    public void setSize(int width, int height, double scaleFactor) {
        this.width = width;
        this.height = height;
        this.scaleFactor = scaleFactor;
    }

    public int method_4480() {
        return width;
    }

    public int method_4507() {
        return height;
    }

    public double method_4495() {
        return scaleFactor;
    }

    public int method_4486() {
        return (int) Math.ceil(width / scaleFactor);
    }

    public int method_4502() {
        return (int) Math.ceil(height / scaleFactor);
    }
}
