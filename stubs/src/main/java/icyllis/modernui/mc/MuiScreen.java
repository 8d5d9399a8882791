// Stand-in host (what MuiModApi.createScreen returns): the Minecraft screen that shows a fragment.
// When shown it creates the fragment's view and keeps it; each frame it runs the screen's own
// render, lays the view out to the window in pixels, draws it (nothing is drawn) and writes the
// visible TextViews' text to the DrawContext; mouse and keys in GUI units go to the views.
// Leaving the screen destroys the fragment; showing it again creates it anew.
package icyllis.modernui.mc;

import icyllis.modernui.core.Context;
import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.view.LayoutInflater;
import icyllis.modernui.view.MotionEvent;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.view.ViewRoot;
import icyllis.modernui.widget.TextView;

import net.minecraft.class_1041;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

public class MuiScreen extends class_437 {

    private final Fragment mFragment;
    @Nullable
    private final ScreenCallback mCallback;
    @Nullable
    private final class_437 mPreviousScreen;
    private ViewRoot mViewRoot;

    MuiScreen(Fragment fragment, @Nullable ScreenCallback callback, @Nullable class_437 previousScreen) {
        super(class_2561.method_43470(fragment.getClass().getSimpleName()));
        mFragment = fragment;
        mCallback = callback;
        mPreviousScreen = previousScreen;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    /** The fragment's view while the screen is shown, else null. */
    @Nullable
    public View getContentView() {
        return mViewRoot != null ? mViewRoot.getView() : null;
    }

    private double scale() {
        return field_22787.method_22683().method_4495();
    }

    @Override
    protected void method_25426() {
        class_1041 window = field_22787.method_22683();
        if (mViewRoot == null) {
            View view = mFragment.performCreate(new Context((float) window.method_4495()), new LayoutInflater());
            if (view == null) {
                view = new View(mFragment.requireContext());
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mViewRoot = new ViewRoot(view);
            mViewRoot.setAttached(true);
        }
        mViewRoot.setSize(window.method_4480(), window.method_4507());
        mViewRoot.layoutIfNeeded();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (mViewRoot == null) {
            return;
        }
        // The screen's own render (background, then whatever the mod injects at its end) first.
        super.method_25394(context, mouseX, mouseY, delta);
        double scale = scale();
        mViewRoot.hover((float) (mouseX * scale), (float) (mouseY * scale));
        mViewRoot.frame();
        drawTexts(context, mViewRoot.getView(), scale);
    }

    /** The game's background only when the callback asks for it. */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        if (mCallback == null || mCallback.hasDefaultBackground()) {
            super.method_25420(context, mouseX, mouseY, delta);
        }
    }

    /** Writes the text of each visible TextView at its place in GUI units. */
    private void drawTexts(class_332 context, View view, double scale) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() <= 0f) {
            return;
        }
        if (view instanceof TextView tv && tv.getText().length() > 0) {
            int[] location = new int[2];
            tv.getLocationOnScreen(location);
            context.method_51433(field_22793, tv.getText().toString(),
                    (int) (location[0] / scale), (int) (location[1] / scale), tv.getCurrentTextColor(), false);
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                drawTexts(context, group.getChildAt(i), scale);
            }
        }
    }

    private boolean touch(int action, double mouseX, double mouseY, int button) {
        if (mViewRoot == null || button != 0) {
            return false;
        }
        double scale = scale();
        mViewRoot.touch(action, (float) (mouseX * scale), (float) (mouseY * scale));
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return touch(MotionEvent.ACTION_DOWN, mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return touch(MotionEvent.ACTION_UP, mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return touch(MotionEvent.ACTION_MOVE, mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (mViewRoot != null && mViewRoot.keyDown(keyCode)) {
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return mViewRoot != null && mViewRoot.textInput(chr);
    }

    @Override
    public boolean method_25421() {
        return mCallback == null || mCallback.isPauseScreen();
    }

    /** Back to the screen this one was opened from. */
    @Override
    public void method_25419() {
        field_22787.method_1507(mPreviousScreen);
    }

    @Override
    public void method_25432() {
        if (mViewRoot != null) {
            mViewRoot.setAttached(false);
            mViewRoot = null;
            mFragment.performDestroy();
        }
    }
}
