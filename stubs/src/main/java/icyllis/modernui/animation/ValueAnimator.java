// Stand-in for ModernUI's ValueAnimator: keeps its values, repeat settings and update listeners.
// start() runs the animation to its end at once: the end value (the start value after an odd
// finite number of reversed repeats) goes through the interpolator and to every update listener.
package icyllis.modernui.animation;

import java.util.ArrayList;
import java.util.List;

public class ValueAnimator extends Animator {

    public static final int INFINITE = -1;
    public static final int RESTART = 1;
    public static final int REVERSE = 2;

    private float[] mValues;
    private int mRepeatCount;
    private int mRepeatMode = RESTART;
    private final List<AnimatorUpdateListener> mUpdateListeners = new ArrayList<>();
    private float mAnimatedValue;

    public static ValueAnimator ofFloat(float... values) {
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(values);
        return animator;
    }

    void setFloatValues(float... values) {
        mValues = values.clone();
        mAnimatedValue = values.length > 0 ? values[0] : 0f;
    }

    public void setRepeatCount(int count) {
        mRepeatCount = count;
    }

    public void setRepeatMode(int mode) {
        mRepeatMode = mode;
    }

    public void addUpdateListener(AnimatorUpdateListener listener) {
        mUpdateListeners.add(listener);
    }

    /** A Float. */
    public Object getAnimatedValue() {
        return mAnimatedValue;
    }

    @Override
    public void start() {
        if (mValues == null || mValues.length == 0) {
            return;
        }
        boolean backAtStart = mRepeatMode == REVERSE && mRepeatCount > 0 && mRepeatCount % 2 == 1;
        float fraction = backAtStart ? 0f : 1f;
        if (mInterpolator != null) {
            fraction = mInterpolator.getInterpolation(fraction);
        }
        animateValue(valueAt(fraction));
    }

    /** The value at an interpolated fraction, piecewise linear through the keyframe values. */
    private float valueAt(float fraction) {
        if (mValues.length == 1) {
            return mValues[0];
        }
        float position = fraction * (mValues.length - 1);
        int index = Math.max(0, Math.min(mValues.length - 2, (int) Math.floor(position)));
        float local = position - index;
        return mValues[index] + (mValues[index + 1] - mValues[index]) * local;
    }

    void animateValue(float value) {
        mAnimatedValue = value;
        for (AnimatorUpdateListener listener : new ArrayList<>(mUpdateListeners)) {
            listener.onAnimationUpdate(this);
        }
    }

    @FunctionalInterface
    public interface AnimatorUpdateListener {

        void onAnimationUpdate(ValueAnimator animation);
    }
}
