// Stand-in for ModernUI's CompoundButton: a button with a checked state. A click toggles it; a
// change of the state (from a click or setChecked) calls the checked-change listener.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;

public abstract class CompoundButton extends Button {

    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public CompoundButton(Context context) {
        super(context);
    }

    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, checked);
            }
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!mChecked);
        super.performClick();
        return true;
    }

    @FunctionalInterface
    public interface OnCheckedChangeListener {

        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }
}
