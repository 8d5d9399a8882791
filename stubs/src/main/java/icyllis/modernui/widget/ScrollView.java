// Stand-in for ModernUI's ScrollView: a frame for one tall child. It does not scroll; content
// longer than the view runs past its bottom.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.ViewGroup;

public class ScrollView extends FrameLayout {

    private int mScrollBarSize;

    public ScrollView(Context context) {
        super(context);
    }

    public void setScrollBarSize(int size) {
        mScrollBarSize = size;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
