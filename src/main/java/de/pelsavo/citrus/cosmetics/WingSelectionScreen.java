/*
 * Builds a screen with a button for each type from WingType.getAvailableTypes() except NONE.
 * Pressing one stores those wings for the local player through ClientWingManager.setActiveWings,
 * not ClientCosmeticManager, and then calls method_25419; the Back button only calls method_25419.
 */
package de.pelsavo.citrus.cosmetics;

import de.pelsavo.citrus.cosmetics.wings.ClientWingManager;
import de.pelsavo.citrus.cosmetics.wings.WingType;

import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_437;

class WingSelectionScreen extends class_437 {
    private final WingType[] wingTypes = WingType.getAvailableTypes();
    
    public WingSelectionScreen() {
        super(class_2561.method_30163("Select Wings"));
    }
    
    @Override
    protected void method_25426() {
        int centerX = field_22789 / 2;
        int y = 60;
        
        for (WingType type : wingTypes) {
            if (type != WingType.NONE) {
                method_37063(class_4185.method_46430(
                    class_2561.method_30163("Select: " + type.getId()),
                    (button) -> {
                        // The uuid is read at click time, not when the screen is built.
                        UUID uuid = class_310.method_1551().field_1724.method_5667();
                        ClientWingManager.setActiveWings(uuid, type.getId());
                        method_25419();
                    })
                    .method_46434(centerX - 100, y, 200, 20)
                    .method_46431());
                // Only selectable types move y forward; one type gives a button at 60, and Back
                // then sits at 105.
                y += 25;
            }
        }
        
        y += 20;
        method_37063(class_4185.method_46430(
            class_2561.method_30163("§cBack"),
            (button) -> method_25419())
            .method_46434(centerX - 50, y, 100, 20)
            .method_46431());
    }
}
