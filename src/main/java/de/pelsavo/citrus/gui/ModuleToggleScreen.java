/*
 * Shows an owo-ui screen with a centered dark panel that holds a title and six toggle buttons in
 * two rows of three, one per HUD module. createAdapter makes the root a vertical flow, and build
 * centers that root and adds the panel. Each button comes from HudUtils.createButton, which gets a
 * label, an id, a description, the current flag from the shared HudConfig.INSTANCE and a callback
 * that writes the new state back into that same field.
 */
package de.pelsavo.citrus.gui;

import de.pelsavo.citrus.draggui.HudConfig;
import de.pelsavo.citrus.draggui.HudUtils;
import de.pelsavo.citrus.utils.text.TextComponent;

import io.wispforest.owo.ui.base.BaseOwoScreen;
import io.wispforest.owo.ui.container.Containers;
import io.wispforest.owo.ui.container.FlowLayout;
import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.HorizontalAlignment;
import io.wispforest.owo.ui.core.Insets;
import io.wispforest.owo.ui.core.OwoUIAdapter;
import io.wispforest.owo.ui.core.Sizing;
import io.wispforest.owo.ui.core.Surface;
import io.wispforest.owo.ui.core.VerticalAlignment;

import net.minecraft.class_2561;

import org.jetbrains.annotations.NotNull;

public class ModuleToggleScreen extends BaseOwoScreen<FlowLayout> {

    @Override
    protected @NotNull OwoUIAdapter<FlowLayout> createAdapter() {
        return OwoUIAdapter.create(this, Containers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout root) {
        root.horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER);

        // A panel sized to its content, with 12 padding on every side and its children centered
        // horizontally.
        FlowLayout content = (FlowLayout) Containers.verticalFlow(Sizing.content(), Sizing.content())
                .padding(Insets.of(12))
                .surface(Surface.DARK_PANEL)
                .horizontalAlignment(HorizontalAlignment.CENTER);
        content.gap(3);

        Component mainTitle = new TextComponent(class_2561.method_43470(
                "Module Toggles")).scale(1.8f)
                .horizontalSizing(Sizing.fixed(140))
                .margins(Insets.of(10));
        // Calling gap(10) here replaces the earlier gap(3), so the title and both rows end up 10
        // apart.
        content.child(mainTitle).gap(10);

        FlowLayout firstRow = Containers.horizontalFlow(Sizing.content(), Sizing.content());
        firstRow.gap(6);
        content.child(firstRow);

        FlowLayout secondRow = Containers.horizontalFlow(Sizing.content(), Sizing.content());
        secondRow.gap(6);
        content.child(secondRow);

        // The callbacks only change fields on this shared instance; this screen makes no save
        // call.
        HudConfig config = HudConfig.INSTANCE;

        firstRow.child(HudUtils.createButton("FPS", "fps", "Frames per second", config.fpsEnabled, state -> config.fpsEnabled = state));
        firstRow.child(HudUtils.createButton("Ping", "ping", "Your latency", config.pingEnabled, state -> config.pingEnabled = state));
        firstRow.child(HudUtils.createButton("Server", "server", "Server address", config.serverEnabled, state -> config.serverEnabled = state));

        secondRow.child(HudUtils.createButton("Keys", "key", "Keystrokes", config.keyEnabled, state -> config.keyEnabled = state));
        secondRow.child(HudUtils.createButton("Armor", "armor", "Armor status", config.armorEnabled, state -> config.armorEnabled = state));
        secondRow.child(HudUtils.createButton("Potion", "potion", "Active effects", config.potionEnabled, state -> config.potionEnabled = state));

        root.child(content);
    }
}
