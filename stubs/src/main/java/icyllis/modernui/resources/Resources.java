// Stand-in for ModernUI's Resources: hands out the display metrics.
package icyllis.modernui.resources;

import icyllis.modernui.util.DisplayMetrics;

public class Resources {

    private final DisplayMetrics mMetrics = new DisplayMetrics();

    public DisplayMetrics getDisplayMetrics() {
        return mMetrics;
    }
}
