// Stand-in for ModernUI's ObjectAnimator: a ValueAnimator that sets a float property of its target.
package icyllis.modernui.animation;

import icyllis.modernui.util.FloatProperty;

public class ObjectAnimator extends ValueAnimator {

    private Object mTarget;
    private FloatProperty<Object> mProperty;

    @SuppressWarnings("unchecked")
    public static <T> ObjectAnimator ofFloat(T target, FloatProperty<T> property, float... values) {
        ObjectAnimator animator = new ObjectAnimator();
        animator.mTarget = target;
        animator.mProperty = (FloatProperty<Object>) property;
        animator.setFloatValues(values);
        return animator;
    }

    @Override
    void animateValue(float value) {
        mProperty.setValue(mTarget, value);
        super.animateValue(value);
    }
}
