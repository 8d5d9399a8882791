/*
 * Builds an owo-lib screen that lists capes from CapeHandler in a grid of three per row and lets
 * the user equip one with a button. build creates the labels and the scroll container first and
 * only then fills them, because the update methods write into those fields. updateStatus asks
 * CapeSyncManager for server health asynchronously and shows the current cape, while
 * populateCapeGrid makes one card per cape and records its button in capeButtons. That map is the
 * shared state updateAllButtonStates walks, after equipping and periodically from the render
 * method, to disable the equipped cape's button and show load status.
 */
package de.pelsavo.citrus.gui;

import de.pelsavo.citrus.cosmetics.capes.CapeHandler;
import de.pelsavo.citrus.cosmetics.capes.sync.CapeSyncManager;
import de.pelsavo.citrus.utils.toasts.CustomToast;

import io.wispforest.owo.ui.base.BaseOwoScreen;
import io.wispforest.owo.ui.component.ButtonComponent;
import io.wispforest.owo.ui.component.Components;
import io.wispforest.owo.ui.component.LabelComponent;
import io.wispforest.owo.ui.container.Containers;
import io.wispforest.owo.ui.container.FlowLayout;
import io.wispforest.owo.ui.container.ScrollContainer;
import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.HorizontalAlignment;
import io.wispforest.owo.ui.core.Insets;
import io.wispforest.owo.ui.core.OwoUIAdapter;
import io.wispforest.owo.ui.core.Sizing;
import io.wispforest.owo.ui.core.Surface;
import io.wispforest.owo.ui.core.VerticalAlignment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.jetbrains.annotations.NotNull;

/**
 * Cape Selection Screen.
 * Users can select which cape to equip from all available capes
 */
public class CapeSelectionScreen extends BaseOwoScreen<FlowLayout> {

    /**
     * Keyed by the raw cape name as returned by CapeHandler; filled only by populateCapeGrid and
     * read by updateAllButtonStates, so buttons outside this map never get state updates.
     */
    private final Map<String, ButtonComponent> capeButtons = new HashMap<>();
    private LabelComponent statusLabel;
    private LabelComponent currentCapeLabel;
    private LabelComponent capeCountLabel;
    private FlowLayout capeGrid;
    /**
     * Sums the render delta between button refreshes; reset to 0 each time it passes 10.
     */
    private float updateTimer = 0;

    @Override
    protected @NotNull OwoUIAdapter<FlowLayout> createAdapter() {
        return OwoUIAdapter.create(this, Containers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout rootComponent) {
        rootComponent.horizontalAlignment(HorizontalAlignment.CENTER);
        rootComponent.verticalAlignment(VerticalAlignment.CENTER);

        // Fixed 350 by 420 outer box; the grid itself scrolls inside a 180-high container further
        // down.
        FlowLayout mainContent = Containers.verticalFlow(
                Sizing.fixed(350),
                Sizing.fixed(420)
        );
        mainContent.padding(Insets.of(10));
        mainContent.horizontalAlignment(HorizontalAlignment.CENTER);
        mainContent.verticalAlignment(VerticalAlignment.CENTER);

        FlowLayout contentPanel = Containers.verticalFlow(
                Sizing.fill(100),
                Sizing.content()
        );
        contentPanel.gap(6);
        contentPanel.padding(Insets.of(8));
        contentPanel.surface(Surface.DARK_PANEL);

        // Current cape display (with label)
        FlowLayout currentRow = Containers.horizontalFlow(
                Sizing.fill(100),
                Sizing.content()
        );
        currentRow.gap(6);
        currentRow.horizontalAlignment(HorizontalAlignment.CENTER);

        currentRow.child(Components.label(
                class_2561.method_43470("Current:").method_27692(class_124.field_1067)
        ));
        currentCapeLabel = Components.label(class_2561.method_43470("None"));
        currentRow.child(currentCapeLabel);
        contentPanel.child(currentRow);

        // Status display (with label)
        FlowLayout statusRow = Containers.horizontalFlow(
                Sizing.fill(100),
                Sizing.content()
        );
        statusRow.gap(6);
        statusRow.horizontalAlignment(HorizontalAlignment.CENTER);

        statusRow.child(Components.label(
                class_2561.method_43470("Status:").method_27692(class_124.field_1067)
        ));
        // Keeps Checking... until the asynchronous health check reports back, and keeps it for
        // good if that future never completes.
        statusLabel = Components.label(class_2561.method_43470("Checking..."));
        statusRow.child(statusLabel);
        contentPanel.child(statusRow);

        // Cape count (with label)
        FlowLayout countRow = Containers.horizontalFlow(
                Sizing.fill(100),
                Sizing.content()
        );
        countRow.gap(6);
        countRow.horizontalAlignment(HorizontalAlignment.CENTER);

        countRow.child(Components.label(
                class_2561.method_43470("Available:").method_27692(class_124.field_1067)
        ));
        capeCountLabel = Components.label(class_2561.method_43470("0"));
        countRow.child(capeCountLabel);
        contentPanel.child(countRow);

        // Cape grid
        capeGrid = Containers.verticalFlow(
                Sizing.fill(100),
                Sizing.content()
        );
        capeGrid.gap(6);
        capeGrid.padding(Insets.of(4));

        ScrollContainer<FlowLayout> scrollContainer = Containers.verticalScroll(
                Sizing.fill(100),
                Sizing.fixed(180),
                capeGrid
        );

        contentPanel.child(scrollContainer);
        mainContent.child(contentPanel);
        rootComponent.child(mainContent);

        // Initial update
        updateStatus();
        // Must run after capeCountLabel and capeGrid are assigned above, since it writes into
        // both; moving it earlier would hit null fields.
        populateCapeGrid();
    }

    private void populateCapeGrid() {
        // Both the grid and the map are cleared first so a repeat call rebuilds rather than
        // duplicates cards and stale buttons.
        capeGrid.clearChildren();
        capeButtons.clear();

        // Get all available capes
        List<String> availableCapes = CapeHandler.getAvailableCapes();

        class_310 client = class_310.method_1551();
        // When there is no field_1687 or field_1724 the method stops before touching the count, so
        // the label stays at 0 and the grid stays empty even if capes exist.
        if (client.field_1687 == null || client.field_1724 == null) return;

        capeCountLabel.text(class_2561.method_43470(String.valueOf(availableCapes.size())));

        if (availableCapes.isEmpty()) {
            capeGrid.child(Components.label(
                    class_2561.method_43470("No capes available")
            ).horizontalSizing(Sizing.fill(100)));
            return;
        }

        // Create grid rows
        int capesPerRow = 3;
        int index = 0;
        FlowLayout currentRow = null;

        for (String capeName : availableCapes) {
            // A new row starts at index 0, 3, 6 and so on, so seven capes give rows of 3, 3 and 1;
            // index 0 always creates the first row before currentRow is used.
            if (index % capesPerRow == 0) {
                currentRow = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
                currentRow.gap(8);
                capeGrid.child(currentRow);
            }

            // Cape card
            FlowLayout capeCard = Containers.verticalFlow(Sizing.fixed(100), Sizing.content());
            capeCard.gap(4);
            capeCard.horizontalAlignment(HorizontalAlignment.CENTER);
            // The bottom padding leaves space under each card's button before the next row.
            capeCard.padding(Insets.bottom(20));

            // Cape preview
            class_2960 capeTexture = class_2960.method_60655("citrus", "capes/" + capeName.toLowerCase(Locale.ROOT));
            // The 64 by 32 texture region is drawn stretched to 80 by 40, keeping its 2:1 ratio.
            Component preview = Components.texture(capeTexture, 0, 0, 64, 32, 64, 32)
                    .sizing(Sizing.fixed(80), Sizing.fixed(40));
            preview.tooltip(class_2561.method_43470(capeName));

            // Cape selection button
            ButtonComponent capeButton = (ButtonComponent) Components.button(
                    class_2561.method_43470(capitalizeFirst(formatCapeName(capeName))),
                    button -> equipCape(capeName)
            ).horizontalSizing(Sizing.fixed(100))
                    .verticalSizing(Sizing.fixed(20));

            // The map stores whatever renderer returns after setting the flat style with three
            // ARGB colours.
            capeButtons.put(capeName, capeButton.renderer(ButtonComponent.Renderer.flat(
                    0x5FFFFFFF,
                    0x8FFFFFFF,
                    0x1FFFFFFF
            )));

            capeCard.child(preview);
            capeCard.child(capeButton);
            currentRow.child(capeCard);

            // Preload cape
            if (!CapeHandler.isCapeLoaded(capeName)) {
                // Only capes not yet loaded are requested, one name per call.
                CapeHandler.preloadSpecificCapes(Collections.singletonList(capeName));
            }

            index++;
        }

        // Runs once after every button exists, so the equipped and status labels are right on
        // first display.
        updateAllButtonStates();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        // Update every 10 ticks
        updateTimer += delta;
        // The refresh happens once the summed delta exceeds 10, not on a fixed clock, so its rate
        // follows the delta values passed in.
        if (updateTimer > 10f) {
            updateAllButtonStates();
            updateTimer = 0;
        }
    }

    /**
     * Underscores become spaces and anything past 10 characters is cut with two dots:
     * very_long_cape_name becomes very long .. and, after capitalizeFirst, Very long ...
     */
    private String formatCapeName(String capeName) {
        capeName = capeName.replace("_", " ");
        if (capeName.length() > 10) {
            return capeName.substring(0, 10) + "..";
        }
        return capeName;
    }

    private void equipCape(String capeName) {
        // Validate cape exists
        if (!CapeHandler.capeExists(capeName)) {
            // An unknown cape name is ignored silently, with no status message.
            return;
        }

        // Check if failed
        String status = CapeHandler.getCapeStatus(capeName);
        // A cape whose status is failed is never equipped; other statuses, loading included, go
        // through.
        if ("failed".equals(status)) {
            setStatusMessage("§cFailed to load cape!");
            return;
        }

        // Set as local cape
        CapeHandler.setLocalPlayerCape(capeName, false);

        // Update UI
        updateCurrentCapeDisplay();

        // Feedback
        CustomToast.sendCustomToast(
                "Equipped Cape",
                0xFF55FF55,
                "You equipped cape " + capitalizeFirst(capeName),
                0xFFBBBBBB
        );

        // Update all buttons
        updateAllButtonStates();
    }

    /**
     * The health result comes back through thenAccept and the label change is handed to execute on
     * the client instead of being applied inside the callback; the cape label is updated at once
     * without waiting for it.
     */
    private void updateStatus() {
        // Check server status
        CapeSyncManager.checkServerHealth().thenAccept(isOnline -> {
            class_310.method_1551().execute(() -> {
                setStatusMessage(isOnline ? "Server online" : "Server offline");
            });
        });

        // Update current cape display
        updateCurrentCapeDisplay();
    }

    private void updateCurrentCapeDisplay() {
        String currentCape = CapeHandler.getCurrentCapeForLocalPlayer();
        // Null and none both show None, auto shows Auto, and any other value is shown raw, without
        // the formatting the buttons get.
        if (currentCape != null && !"none".equals(currentCape)) {
            if ("auto".equals(currentCape)) {
                currentCapeLabel.text(class_2561.method_43470("Auto"));
            } else {
                currentCapeLabel.text(class_2561.method_43470(currentCape));
            }
        } else {
            currentCapeLabel.text(class_2561.method_43470("None"));
        }
    }

    private void updateAllButtonStates() {
        String currentCape = CapeHandler.getCurrentCapeForLocalPlayer();

        for (Map.Entry<String, ButtonComponent> entry : capeButtons.entrySet()) {
            String capeName = entry.getKey();
            String capeStatus = CapeHandler.getCapeStatus(capeName);
            // This compares raw names, so when the current value is auto, none or null no button
            // is disabled.
            boolean isEquipped = capeName.equals(currentCape);

            // Disable button if cape is currently equipped
            entry.getValue().active(!isEquipped);

            // Update button text to show status
            if ("failed".equals(capeStatus)) {
                // A status label replaces the cape name until a later refresh sees the status
                // leave failed or loading.
                entry.getValue().method_25355(class_2561.method_43470("Error").method_27692(class_124.field_1061));
            } else if ("loading".equals(capeStatus)) {
                entry.getValue().method_25355(class_2561.method_43470("Loading...").method_27692(class_124.field_1054));
            } else {
                entry.getValue().method_25355(class_2561.method_43470(capitalizeFirst(formatCapeName(capeName))));
            }
        }
    }

    private void setStatusMessage(String message) {
        statusLabel.text(class_2561.method_43470(message));
    }

    /**
     * Returns null or empty input unchanged; otherwise upper-cases the first character and
     * lower-cases the rest, so RED_cape becomes Red_cape.
     */
    public static String capitalizeFirst(String input) {
        if (input == null || input.isEmpty()) return input;
        return input.substring(0, 1).toUpperCase(Locale.ROOT) + input.substring(1).toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Handled before super so the key always goes through this screen's own closing logic.
        if (keyCode == 256) { // ESC
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        assert this.field_22787 != null;
        // Closing always calls method_1507 with null on field_22787; the assert is checked only
        // when assertions are enabled.
        this.field_22787.method_1507(null);
    }
}
