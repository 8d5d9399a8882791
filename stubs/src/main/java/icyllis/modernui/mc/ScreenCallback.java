// Stand-in for ModernUI's ScreenCallback: how the hosting screen behaves towards the game.
package icyllis.modernui.mc;

public interface ScreenCallback {

    default boolean isPauseScreen() {
        return true;
    }

    default boolean shouldBlurBackground() {
        return true;
    }

    default boolean hasDefaultBackground() {
        return true;
    }
}
