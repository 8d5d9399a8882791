// Stand-in for ModernUI's AnimatorSet: plays its animators together, passing on its own duration,
// start delay and interpolator when they were set.
package icyllis.modernui.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnimatorSet extends Animator {

    private final List<Animator> mItems = new ArrayList<>();
    private boolean mDurationSet;

    public void playTogether(Animator... items) {
        Collections.addAll(mItems, items);
    }

    @Override
    public Animator setDuration(long duration) {
        mDurationSet = true;
        return super.setDuration(duration);
    }

    @Override
    public void start() {
        for (Animator item : mItems) {
            if (mDurationSet) {
                item.setDuration(mDuration);
            }
            if (mInterpolator != null) {
                item.setInterpolator(mInterpolator);
            }
            if (mStartDelay > 0) {
                item.setStartDelay(mStartDelay);
            }
            item.start();
        }
    }
}
