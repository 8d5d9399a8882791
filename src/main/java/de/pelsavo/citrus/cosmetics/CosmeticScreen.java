/*
 * Builds the cosmetics menu for the local player as one centred column of buttons: a non-clickable
 * title, then a header, a visibility toggle and a type-selection button for wings, hat and halo,
 * and finally a close button. The toggle labels show the current state, and each toggle calls the
 * matching manager and then method_41843. The selection buttons open the wing, hat or halo
 * selection screens. The player's UUID is captured once, at construction, and every button uses
 * it.
 */
package de.pelsavo.citrus.cosmetics;

import de.pelsavo.citrus.cosmetics.wings.ClientWingManager;

import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Main cosmetic menu with wings, hat and halo settings
 */
public class CosmeticScreen extends class_437 {
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    private static final int PADDING = 5;

    /**
     * Captured once from the client's player when the screen is built; it is null if no player
     * existed then.
     */
    private UUID playerUUID;

    public CosmeticScreen() {
        super(class_2561.method_30163("Cosmetics"));
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        this.playerUUID = client.field_1724 != null ? client.field_1724.method_5667() : null;
    }

    @Override
    protected void method_25426() {
        // With no player UUID the screen closes itself before adding any buttons, so no handler
        // ever runs with a null key.
        if (playerUUID == null) {
            method_25419();
            return;
        }

        // The column starts a quarter of the way down, and the 200-wide buttons sit at centerX -
        // 100. For a height of 240, y starts at 60, giving the title at 30, wings at 100/125/150,
        // hat at 190/215/240, halo at 280/305/330 and close at 380.
        int centerX = field_22789 / 2;
        int y = field_22790 / 4;

        // Title
        method_37063(class_4185.method_46430(
                class_2561.method_30163("§6§lCOSMETICS").method_27661().method_27692(net.minecraft.class_124.field_1067),
                btn -> {}
        ).method_46434(centerX - 100, y - 30, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        y += 40;

        // Wings section
        method_37063(class_4185.method_46430(
                class_2561.method_30163("§e§lWINGS").method_27661().method_27692(net.minecraft.class_124.field_1067),
                btn -> {}
        ).method_46434(centerX - 100, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        y += 25;

        // Toggle wings visibility
        String wingsStatus = ClientWingManager.areWingsVisible(playerUUID) ? "§aVisible" : "§cHidden";
        method_37063(class_4185.method_46430(
                class_2561.method_30163("Toggle Wings: " + wingsStatus),
                btn -> {
                    ClientWingManager.toggleWings(playerUUID);
                    // The status text is fixed when the button is built, so it shows the new state
                    // only once this method runs again.
                    method_41843();
                }
        ).method_46434(centerX - 100, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        y += 25;

        // Wing selection
        method_37063(class_4185.method_46430(
                class_2561.method_30163("Select Wing Type"),
                btn -> net.minecraft.class_310.method_1551().method_1507(new WingSelectionScreen())
        ).method_46434(centerX - 100, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        y += 40;

        // Hat section
        method_37063(class_4185.method_46430(
                class_2561.method_30163("§e§lHAT").method_27661().method_27692(net.minecraft.class_124.field_1067),
                btn -> {}
        ).method_46434(centerX - 100, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        y += 25;

        // Toggle hat visibility
        String hatStatus = ClientCosmeticManager.isHatVisible(playerUUID) ? "§aVisible" : "§cHidden";
        method_37063(class_4185.method_46430(
                class_2561.method_30163("Toggle Hat: " + hatStatus),
                btn -> {
                    ClientCosmeticManager.toggleHat(playerUUID);
                    method_41843();
                }
        ).method_46434(centerX - 100, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        y += 25;

        // Hat selection
        method_37063(class_4185.method_46430(
                class_2561.method_30163("Select Hat Type"),
                btn -> net.minecraft.class_310.method_1551().method_1507(new HatSelectionScreen())
        ).method_46434(centerX - 100, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        y += 40;

        // Halo section
        method_37063(class_4185.method_46430(
                class_2561.method_30163("§e§lHALO").method_27661().method_27692(net.minecraft.class_124.field_1067),
                btn -> {}
        ).method_46434(centerX - 100, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        y += 25;

        // Toggle halo visibility
        String haloStatus = ClientCosmeticManager.isHaloVisible(playerUUID) ? "§aVisible" : "§cHidden";
        method_37063(class_4185.method_46430(
                class_2561.method_30163("Toggle Halo: " + haloStatus),
                btn -> {
                    ClientCosmeticManager.toggleHalo(playerUUID);
                    method_41843();
                }
        ).method_46434(centerX - 100, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        y += 25;

        // Halo selection
        method_37063(class_4185.method_46430(
                class_2561.method_30163("Select Halo Type"),
                btn -> net.minecraft.class_310.method_1551().method_1507(new HaloSelectionScreen())
        ).method_46434(centerX - 100, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        y += 50;

        // Close button
        method_37063(class_4185.method_46430(
                class_2561.method_30163("§cClose"),
                btn -> method_25419()
        ).method_46434(centerX - 50, y, 100, BUTTON_HEIGHT).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The base render draws the background once, before the widgets.
        super.method_25394(context, mouseX, mouseY, delta);

        // Draw title
        context.method_27534(field_22793,
                class_2561.method_30163("§6§lCosmetics Menu").method_27661().method_27692(net.minecraft.class_124.field_1067),
                field_22789 / 2, 30, 0xFFFFFF);
    }

    public boolean method_25421() {
        return false;
    }
}
