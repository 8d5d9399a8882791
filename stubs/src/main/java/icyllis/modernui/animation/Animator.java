// Stand-in for ModernUI's Animator: keeps duration, start delay and interpolator. There is no
// clock here: start() finishes the animation at once (see ValueAnimator).
package icyllis.modernui.animation;

public abstract class Animator {

    long mDuration = 300;
    long mStartDelay;
    TimeInterpolator mInterpolator;

    public Animator setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public void setStartDelay(long startDelay) {
        mStartDelay = startDelay;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;
    }

    public abstract void start();

    /** start() leaves nothing running here (no clock), so nothing is left to stop. */
    public void cancel() {
    }
}
