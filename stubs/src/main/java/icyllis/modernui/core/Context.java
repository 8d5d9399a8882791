// Stand-in for ModernUI's Context: the host creates one per shown screen with the display density.
package icyllis.modernui.core;

import icyllis.modernui.resources.Resources;

public class Context {

    private final Resources mResources = new Resources();

    public Context(float density) {
        mResources.getDisplayMetrics().density = density;
    }

    public Resources getResources() {
        return mResources;
    }
}
