/*
 * Holds a global zoom on/off flag and a zoom multiplier that starts at 4.
 */
package de.pelsavo.citrus.managers;

public class ZoomManager {
    private static boolean zooming = false;
    private static double zoomMultiplier = 4;

    public static void setZooming(boolean value) {
        zooming = value;
    }

    public static boolean isZooming() {
        return zooming;
    }

    public static double getZoomMultiplier() {
        return zoomMultiplier;
    }

    /**
     * Clamps the result to 1–40: 38 + 5 gives 40, and 2 − 3 gives 1.
     */
    public static void changeZoom(double amount) {
        zoomMultiplier = Math.max(1, Math.min(40, zoomMultiplier + amount));
    }
}
