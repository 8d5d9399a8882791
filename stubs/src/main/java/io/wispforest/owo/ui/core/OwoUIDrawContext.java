// Stand-in for owo-lib's OwoUIDrawContext: the DrawContext owo components draw with (draws nothing, like class_332).
package io.wispforest.owo.ui.core;

import net.minecraft.class_310;
import net.minecraft.class_332;

public class OwoUIDrawContext extends class_332 {
    private OwoUIDrawContext(class_310 client) {
        super(client);
    }

    public static OwoUIDrawContext of(class_332 context) {
        return context instanceof OwoUIDrawContext owo ? owo : new OwoUIDrawContext(class_310.method_1551());
    }
}
