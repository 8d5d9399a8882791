// Stand-in for ModernUI's DisplayMetrics: the display density the mod's dp() reads.
package icyllis.modernui.util;

public class DisplayMetrics {

    /** Pixels per dp; the host sets it to the game's GUI scale. */
    public float density = 1f;
}
