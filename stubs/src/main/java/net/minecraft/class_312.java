// Stand-in for Minecraft's Mouse (intermediary class_312): cursor position and scrolling.
package net.minecraft;

public class class_312 {
    private final class_310 client;
    private double x;
    private double y;

    public class_312(class_310 client) {
        this.client = client;
    }

    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double method_1603() {
        return x;
    }

    public double method_1604() {
        return y;
    }

    /**
     * The window argument is ignored, and no scroll-sensitivity option or spectator handling
     * applies, unlike Minecraft.
     */
    public void method_1598(long window, double horizontal, double vertical) {
        if (client.field_1755 != null) {
            class_1041 w = client.method_22683();
            double mouseX = x * w.method_4486() / w.method_4480();
            double mouseY = y * w.method_4502() / w.method_4507();
            client.field_1755.method_25401(mouseX, mouseY, horizontal, vertical);
        } else if (client.field_1724 != null && vertical != 0) {
            class_1661 inventory = client.field_1724.method_31548();
            inventory.field_7545 = Math.floorMod(inventory.field_7545 - (int) Math.signum(vertical), 9);
        }
    }
}
