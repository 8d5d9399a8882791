// Stand-in for Minecraft's OptionsScreen (intermediary class_429).
package net.minecraft;

public class class_429 extends class_437 {
    private final class_437 parent;

    /**
     * The options argument is ignored and no option widgets are built, unlike Minecraft.
     */
    public class_429(class_437 parent, class_315 options) {
        super(class_2561.method_43470("Options"));
        this.parent = parent;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 15, 0xFFFFFF);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
