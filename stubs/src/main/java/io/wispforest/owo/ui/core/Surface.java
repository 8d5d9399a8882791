// Stand-in for owo-lib's Surface (the background a parent component draws behind its children).
package io.wispforest.owo.ui.core;

@FunctionalInterface
public interface Surface {
    /**
     * This draws nothing, while owo's DARK_PANEL draws a dark panel background.
     */
    Surface DARK_PANEL = (context, component) -> { };

    void draw(OwoUIDrawContext context, ParentComponent component);
}
