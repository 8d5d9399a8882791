// Stand-in for ModernUI's MotionEasingUtils: easing curves (plain polynomial eases here).
package icyllis.modernui.animation;

public final class MotionEasingUtils {

    public static final TimeInterpolator MOTION_EASING_EMPHASIZED =
            t -> t < 0.5f ? 4f * t * t * t : 1f - (float) Math.pow(-2f * t + 2f, 3) / 2f;
    public static final TimeInterpolator MOTION_EASING_EMPHASIZED_DECELERATE =
            t -> 1f - (float) Math.pow(1f - t, 3);
    public static final TimeInterpolator LINEAR_OUT_SLOW_IN = TimeInterpolator.DECELERATE;

    private MotionEasingUtils() {
    }
}
