// Stand-in for ModernUI's SeekBar: keeps progress (0..max) and its listener. A change of progress
// calls onProgressChanged, with fromUser true when it came from a touch; the touch's end calls
// onStopTrackingTouch.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.MotionEvent;
import icyllis.modernui.view.View;

public class SeekBar extends View {

    private int mMax = 100;
    private int mProgress;
    private OnSeekBarChangeListener mListener;

    public SeekBar(Context context) {
        super(context);
        setClickable(true);
    }

    public void setMax(int max) {
        mMax = Math.max(0, max);
        if (mProgress > mMax) {
            setProgress(mMax, false);
        }
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public int getProgress() {
        return mProgress;
    }

    private void setProgress(int progress, boolean fromUser) {
        int value = Math.max(0, Math.min(mMax, progress));
        if (value != mProgress) {
            mProgress = value;
            if (mListener != null) {
                mListener.onProgressChanged(this, value, fromUser);
            }
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    /** A 16 dp high bar. */
    @Override
    protected void onMeasure(int width, int height) {
        int bar = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        setMeasuredDimension(getPaddingLeft() + getPaddingRight(), bar + getPaddingTop() + getPaddingBottom());
    }

    /** Down and move set the progress from the pointer's place along the bar; up ends tracking. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are taken even while disabled; the real SeekBar ignores them then.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                int track = getWidth() - getPaddingLeft() - getPaddingRight();
                float fraction = track > 0 ? (event.getX() - getPaddingLeft()) / track : 0f;
                setProgress(Math.round(Math.max(0f, Math.min(1f, fraction)) * mMax), true);
            }
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
            }
            default -> {
            }
        }
        return true;
    }

    /**
     * There is no onStartTrackingTouch, which the real listener has.
     */
    public interface OnSeekBarChangeListener {

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        default void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
