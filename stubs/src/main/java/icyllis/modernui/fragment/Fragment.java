// Stand-in for ModernUI's Fragment: lifecycle callbacks and its context. The hosting screen
// (icyllis.modernui.mc) drives it through performCreate and performDestroy.
package icyllis.modernui.fragment;

import icyllis.modernui.core.Context;
import icyllis.modernui.util.DataSet;
import icyllis.modernui.view.LayoutInflater;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;

import org.jetbrains.annotations.Nullable;

public class Fragment {

    private Context mContext;
    private boolean mAdded;

    @Nullable
    public Context getContext() {
        return mContext;
    }

    public final Context requireContext() {
        if (mContext == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return mContext;
    }

    public final boolean isAdded() {
        return mAdded;
    }

    public void onCreate(@Nullable DataSet savedInstanceState) {
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable DataSet savedInstanceState) {
        return null;
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Host side: attaches to the context, runs onCreate and onCreateView, returns the view. */
    public final View performCreate(Context context, LayoutInflater inflater) {
        mContext = context;
        mAdded = true;
        onCreate(null);
        return onCreateView(inflater, null, null);
    }

    /** Host side: runs onPause and onDestroy, then detaches. */
    public final void performDestroy() {
        // The library also runs onStop and onDestroyView between these two; this stub does not.
        onPause();
        onDestroy();
        mAdded = false;
        mContext = null;
    }
}
