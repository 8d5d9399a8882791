// Stand-in for owo-lib's OwoUIAdapter: holds a screen's root component, lays it out, draws it and passes clicks to it.
package io.wispforest.owo.ui.core;

import java.util.function.BiFunction;

import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_437;

public class OwoUIAdapter<R extends ParentComponent> implements class_364, class_4068 {
    public final R rootComponent;
    private final class_437 screen;

    private OwoUIAdapter(class_437 screen, R rootComponent) {
        this.screen = screen;
        this.rootComponent = rootComponent;
    }

    public static <R extends ParentComponent> OwoUIAdapter<R> create(class_437 screen, BiFunction<Sizing, Sizing, R> rootComponentMaker) {
        return new OwoUIAdapter<>(screen, rootComponentMaker.apply(Sizing.fill(100), Sizing.fill(100)));
    }

    /** Sizes and places the whole tree inside the screen. */
    public void inflateAndMount() {
        rootComponent.inflate(screen.field_22789, screen.field_22790);
        rootComponent.mount(null, 0, 0);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The whole tree is laid out again every frame, whereas owo's adapter does so only when
        // the layout changes.
        inflateAndMount();
        rootComponent.draw(OwoUIDrawContext.of(context), mouseX, mouseY, delta, delta);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return rootComponent.isInBoundingBox(mouseX, mouseY) && rootComponent.onMouseDown(mouseX, mouseY, button);
    }
}
