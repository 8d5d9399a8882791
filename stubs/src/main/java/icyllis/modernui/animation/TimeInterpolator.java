// Stand-in for ModernUI's TimeInterpolator: maps elapsed fraction to animated fraction.
package icyllis.modernui.animation;

@FunctionalInterface
public interface TimeInterpolator {

    TimeInterpolator DECELERATE = t -> 1f - (1f - t) * (1f - t);

    float getInterpolation(float input);
}
