// Stand-in for Minecraft's GameOptions (intermediary class_315): the options and key bindings the mod reads.
package net.minecraft;

public class class_315 {
    public final class_304 field_1894 = new class_304("key.forward", 87, "key.categories.movement");
    public final class_304 field_1913 = new class_304("key.left", 65, "key.categories.movement");
    public final class_304 field_1881 = new class_304("key.back", 83, "key.categories.movement");
    public final class_304 field_1849 = new class_304("key.right", 68, "key.categories.movement");
    public final class_304 field_1903 = new class_304("key.jump", 32, "key.categories.movement");
    public final class_304 field_1832 = new class_304("key.sneak", 340, "key.categories.movement");
    public final class_304 field_1886 = new class_304("key.attack", class_304.MOUSE_LEFT, "key.categories.gameplay");
    public final class_304 field_1904 = new class_304("key.use", class_304.MOUSE_RIGHT, "key.categories.gameplay");
    public boolean field_1842;

    private final class_7172<Double> gamma = new class_7172<>(0.5);
    /**
     * fov is a public field here; Minecraft keeps it private behind a getter.
     */
    public final class_7172<Integer> fov = new class_7172<>(70);

    public class_7172<Double> method_42473() {
        return gamma;
    }
}
