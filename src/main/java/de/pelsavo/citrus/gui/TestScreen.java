/*
 * Builds a Modern UI fragment that shows a dimmed overlay with a title, a subtitle, a bordered
 * preview box and three buttons. The inner preview view turns drag gestures into two rotation
 * angles. On layout it also computes a center point and size for the box, divided by the client's
 * GUI scale. A static activeInstance, set in onCreate and cleared in onDestroy, lets other code
 * reach the live fragment and read those values through the getters. The static renderPlayerEntity
 * takes such values, poses an entity with them, draws it, then restores its original angles.
 */
package de.pelsavo.citrus.gui;

import icyllis.modernui.core.Context;
import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.Paint;
import icyllis.modernui.graphics.drawable.ShapeDrawable;
import icyllis.modernui.mc.ScreenCallback;
import icyllis.modernui.util.DataSet;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.LayoutInflater;
import icyllis.modernui.view.MotionEvent;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.Button;
import icyllis.modernui.widget.FrameLayout;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.TextView;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_490;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Test screen with a live player model preview that can be rotated by dragging.
 */
public class TestScreen extends Fragment implements ScreenCallback {
    
    /**
     * Read by the spin loop to stop once this fragment is no longer current; it is cleared only
     * when it still points at this object, so destroying an older instance after a newer one
     * registered leaves the newer one reachable.
     */
    private static TestScreen activeInstance = null;
    
    /**
     * Degrees. Yaw grows freely from drag, and the auto spin wraps it back below 360; pitch is
     * clamped to -30..30 while dragging, and both are zeroed by the reset button.
     */
    private float mPlayerRotationY = 0f;
    private float mPlayerRotationX = 0f;
    /**
     * Pointer position from the previous touch event, so each move event adds only the distance
     * since the last one.
     */
    private float mLastTouchX = 0f;
    private float mLastTouchY = 0f;
    private boolean mIsDragging = false;
    private boolean mAutoSpinning = false;
    /**
     * Generation counter: each startAutoSpin takes a new value, and a posted runnable keeps
     * rescheduling only while its captured value is still the latest.
     */
    private int mSpinLoop;
    
    private PlayerPreviewView mPlayerPreview;
    /**
     * Stay at 0, 0 and 80 until the first onLayout fills them and sets mPreviewBoundsSet.
     */
    private int mPreviewCenterX = 0;
    private int mPreviewCenterY = 0;
    private int mPreviewSize = 80;
    private boolean mPreviewBoundsSet = false;
    
    @Override
    public void onCreate(@Nullable DataSet savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstance = this;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the registered instance clears the shared state.
        if (activeInstance == this) {
            activeInstance = null;
            mPreviewBoundsSet = false;
        }
    }
    
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable DataSet savedInstanceState) {
        Context context = requireContext();
        
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));

        ShapeDrawable backgroundDrawable = new ShapeDrawable();
        backgroundDrawable.setShape(ShapeDrawable.RECTANGLE);
        // ARGB colour: alpha 0x80 gives a roughly half-transparent black behind everything.
        backgroundDrawable.setColor(0x80000000);
        root.setBackground(backgroundDrawable);
        
        LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        );
        contentContainer.setLayoutParams(contentParams);
        
        TextView title = new TextView(context);
        title.setText("Player Preview");
        title.setTextSize(28);
        title.setTextColor(0xFFFFFFFF);
        title.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Margins pass through dp so spacing scales with display density.
        titleParams.setMargins(0, dp(20), 0, dp(10));
        title.setLayoutParams(titleParams);
        contentContainer.addView(title);
        
        TextView subtitle = new TextView(context);
        subtitle.setText("Drag to rotate the player - Shows capes, wings, halos & hats");
        subtitle.setTextSize(14);
        subtitle.setTextColor(0xAAFFFFFF);
        subtitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        subtitleParams.setMargins(0, 0, 0, dp(20));
        subtitle.setLayoutParams(subtitleParams);
        contentContainer.addView(subtitle);

        FrameLayout previewContainer = new FrameLayout(context);
        
        ShapeDrawable previewBackground = new ShapeDrawable();
        previewBackground.setShape(ShapeDrawable.RECTANGLE);
        previewBackground.setColor(0x40000000); // Semi-transparent dark
        previewBackground.setCornerRadius(dp(10));
        previewBackground.setStroke(dp(2), 0x60FFFFFF);
        previewContainer.setBackground(previewBackground);
        
        LinearLayout.LayoutParams previewContainerParams = new LinearLayout.LayoutParams(
            dp(300),
            dp(400)
        );
        previewContainerParams.gravity = Gravity.CENTER;
        previewContainer.setLayoutParams(previewContainerParams);

        mPlayerPreview = new PlayerPreviewView(context);
        mPlayerPreview.setLayoutParams(new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
        previewContainer.addView(mPlayerPreview);
        
        contentContainer.addView(previewContainer);
        
        LinearLayout buttonsContainer = new LinearLayout(context);
        buttonsContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonsContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        buttonsParams.setMargins(0, dp(20), 0, 0);
        buttonsContainer.setLayoutParams(buttonsParams);
        
        Button resetButton = new Button(context);
        resetButton.setText("Reset Rotation");
        resetButton.setTextSize(14);
        ShapeDrawable buttonBackground = new ShapeDrawable();
        buttonBackground.setShape(ShapeDrawable.RECTANGLE);
        buttonBackground.setColor(0x80FFFFFF);
        buttonBackground.setCornerRadius(dp(5));
        resetButton.setBackground(buttonBackground);
        // Only the fields change; anything reading them through the getters sees zero on its next
        // read.
        resetButton.setOnClickListener(v -> {
            mPlayerRotationY = 0f;
            mPlayerRotationX = 0f;
        });
        LinearLayout.LayoutParams resetParams = new LinearLayout.LayoutParams(
            dp(150),
            dp(40)
        );
        resetParams.setMargins(0, 0, dp(10), 0);
        resetButton.setLayoutParams(resetParams);
        buttonsContainer.addView(resetButton);
        
        Button spinButton = new Button(context);
        spinButton.setText("Auto Spin");
        spinButton.setTextSize(14);
        ShapeDrawable spinBackground = new ShapeDrawable();
        spinBackground.setShape(ShapeDrawable.RECTANGLE);
        spinBackground.setColor(0x8055AAFF);
        spinBackground.setCornerRadius(dp(5));
        spinButton.setBackground(spinBackground);
        spinButton.setOnClickListener(v -> {
            // Turning the spin off needs no extra call, because the running loop checks
            // mAutoSpinning before it reposts and simply ends.
            mAutoSpinning = !mAutoSpinning;
            spinButton.setText(mAutoSpinning ? "Stop Spin" : "Auto Spin");
            if (mAutoSpinning) {
                // Start auto-spin animation
                startAutoSpin();
            }
        });
        LinearLayout.LayoutParams spinParams = new LinearLayout.LayoutParams(
            dp(150),
            dp(40)
        );
        spinParams.setMargins(dp(10), 0, 0, 0);
        spinButton.setLayoutParams(spinParams);
        buttonsContainer.addView(spinButton);
        
        contentContainer.addView(buttonsContainer);
        
        Button closeButton = new Button(context);
        closeButton.setText("Close");
        closeButton.setTextSize(14);
        ShapeDrawable closeBackground = new ShapeDrawable();
        closeBackground.setShape(ShapeDrawable.RECTANGLE);
        closeBackground.setColor(0x80FF5555);
        closeBackground.setCornerRadius(dp(5));
        closeButton.setBackground(closeBackground);
        // Use execute() to run UI operations on the game thread
        closeButton.setOnClickListener(v -> class_310.method_1551()
            .execute(() -> class_310.method_1551().method_1507(null)));
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
            dp(150),
            dp(40)
        );
        closeParams.gravity = Gravity.CENTER;
        closeParams.setMargins(0, dp(10), 0, dp(20));
        closeButton.setLayoutParams(closeParams);
        contentContainer.addView(closeButton);
        
        root.addView(contentContainer);
        
        return root;
    }
    
    /**
     * Start auto-spin animation
     */
    private void startAutoSpin() {
        // A newer loop replaces any still running, e.g. after spin was turned off and on within one tick.
        int loop = ++mSpinLoop;
        if (mPlayerPreview != null) {
            mPlayerPreview.post(new Runnable() {
                @Override
                public void run() {
                    // Each pass adds 2 degrees and reposts after 16 ms, about 125 degrees per
                    // second, or one full turn in roughly 2.9 s. For example, 359 becomes 361 and
                    // then wraps to 1.
                    if (activeInstance == TestScreen.this && mAutoSpinning && loop == mSpinLoop) {
                        mPlayerRotationY += 2f;
                        // The test is strictly greater, so a value of exactly 360 is kept until
                        // the next step.
                        if (mPlayerRotationY > 360f) {
                            mPlayerRotationY -= 360f;
                        }
                        mPlayerPreview.postDelayed(this, 16); // ~60 FPS
                    }
                }
            });
        }
    }

    private class PlayerPreviewView extends View {
        
        public PlayerPreviewView(Context context) {
            super(context);
        }
        
        @Override
        public boolean onTouchEvent(@NotNull MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            
            switch (event.getAction()) {
                // Consuming the down event keeps the following move and up events coming to this
                // view; the start point is recorded so the first move has a reference.
                case MotionEvent.ACTION_DOWN:
                    mIsDragging = true;
                    mLastTouchX = x;
                    mLastTouchY = y;
                    return true;
                    
                case MotionEvent.ACTION_MOVE:
                    if (mIsDragging) {
                        float deltaX = x - mLastTouchX;
                        float deltaY = y - mLastTouchY;

                        // Horizontal motion gives yaw at 0.5 degrees per pixel and vertical motion
                        // gives pitch at 0.3. Dragging 40 px right and 50 px down adds 20 degrees
                        // of yaw and 15 degrees of pitch.
                        mPlayerRotationY += deltaX * 0.5f;
                        mPlayerRotationX += deltaY * 0.3f;

                        // Pitch is clamped after each step, so a long vertical drag stops at ±30
                        // and reversing direction moves it back at once.
                        mPlayerRotationX = Math.max(-30f, Math.min(30f, mPlayerRotationX));
                        
                        mLastTouchX = x;
                        mLastTouchY = y;

                        invalidate();
                    }
                    return true;
                    
                // Ending the gesture clears the flag, so later move events without a new down
                // event are ignored.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIsDragging = false;
                    return true;
            }
            
            return super.onTouchEvent(event);
        }
        
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            // The screen position is in pixels; dividing by the scale factor gives the coordinates
            // returned by the getters.
            int[] location = new int[2];
            getLocationOnScreen(location);

            class_310 client = class_310.method_1551();
            float guiScale = (float) client.method_22683().method_4495();

            int viewWidth = right - left;
            int viewHeight = bottom - top;

            // The center sits at the horizontal middle and 70% of the way down. For example, a
            // view at (600, 200) of 600x800 with scale 2 gives center (450, 380) and size 600 / 2
            // / 2.5 = 120.
            mPreviewCenterX = (int) ((location[0] + viewWidth / 2.0f) / guiScale);
            mPreviewCenterY = (int) ((location[1] + viewHeight * 0.7f) / guiScale);
            mPreviewSize = (int) (Math.min(viewWidth, viewHeight) / guiScale / 2.5f);
            mPreviewBoundsSet = true;
            
            System.out.println("[TestScreen] Layout: location=" + location[0] + "," + location[1] + 
                " size=" + viewWidth + "x" + viewHeight + " guiScale=" + guiScale +
                " preview: center=" + mPreviewCenterX + "," + mPreviewCenterY + " size=" + mPreviewSize);
        }
        
        @Override
        protected void onDraw(@NotNull Canvas canvas) {
            super.onDraw(canvas);

            // The Paint comes from a pool, so it is recycled right after use.
            Paint paint = Paint.obtain();
            paint.setColor(0x15FFFFFF);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            paint.recycle();
            
            class_310 client = class_310.method_1551();
            // While client.field_1724 is non-null, each draw schedules another one 16 ms later,
            // keeping this view repainting about sixty times a second.
            if (client.field_1724 != null) {
                postInvalidateDelayed(16);
            }
        }
    }


    /**
     * Saves five angle values of the entity, overwrites them with the requested pose, draws
     * through class_490.method_2486 inside a box around (x, y), and then writes the saved values
     * back. With x=450, y=380, size=120 the box spans 390..510 horizontally and 260..410
     * vertically.
     */
    public static void renderPlayerEntity(class_332 context, int x, int y, int size,
                                          float rotationX, float rotationY, 
                                          class_1309 entity) {
        // A null entity draws nothing and changes nothing.
        if (entity == null) return;

        float originalBodyYaw = entity.field_6283;
        float originalYaw = entity.method_36454();
        float originalPitch = entity.method_36455();
        float originalPrevHeadYaw = entity.field_6259;
        float originalHeadYaw = entity.field_6241;

        // The 180-degree base plus the yaw offset sets the resting facing, and the pitch offset is
        // negated.
        entity.field_6283 = 180f + rotationY;
        entity.method_36456(180f + rotationY);
        entity.method_36457(-rotationX);
        // Both head values copy the yaw just set, so the head turns with the body instead of
        // keeping its own angle.
        entity.field_6241 = entity.method_36454();
        entity.field_6259 = entity.method_36454();

        float entityHeight = entity.method_17682();
        // Entities taller than 2 are shrunk to fit. Height 3 gives a factor of 0.667, so size 120
        // yields 120 * 0.8 * 0.667 = 64.
        float entityScale = entityHeight > 2.0f ? 2.0f / entityHeight : 1.0f;

        class_490.method_2486(
            context,
            x - size / 2, y - size,
            x + size / 2, y + size / 4,
            (int)(size * 0.8f * entityScale),
            0.0625f,
            0f, 0f,
            entity
        );

        // Restoring afterwards leaves the entity with the same angles it had before the call.
        entity.field_6283 = originalBodyYaw;
        entity.method_36456(originalYaw);
        entity.method_36457(originalPitch);
        entity.field_6259 = originalPrevHeadYaw;
        entity.field_6241 = originalHeadYaw;
    }

    public static void registerRenderer() {

    }
    

    /**
     * Returns null before any onCreate and after the registered instance is destroyed.
     */
    public static TestScreen getActiveInstance() {
        return activeInstance;
    }


    public float getPlayerRotationY() {
        return mPlayerRotationY;
    }
    
    public float getPlayerRotationX() {
        return mPlayerRotationX;
    }


    /**
     * These hold their defaults until isPreviewBoundsSet returns true.
     */
    public int getPreviewCenterX() {
        return mPreviewCenterX;
    }
    
    public int getPreviewCenterY() {
        return mPreviewCenterY;
    }
    
    public int getPreviewSize() {
        return mPreviewSize;
    }
    
    public boolean isPreviewBoundsSet() {
        return mPreviewBoundsSet;
    }


    /**
     * Falls back to the raw value when the fragment has no context, and truncates the result. With
     * density 1.5, dp(5) gives 7.
     */
    private int dp(int value) {
        Context ctx = getContext();
        if (ctx == null) return value;
        return (int) (value * ctx.getResources().getDisplayMetrics().density);
    }

    /**
     * Fixed answers for the screen host: false, true and false. The root view draws its own
     * translucent background.
     */
    public boolean isPauseScreen() {
        return false;
    }

    public boolean shouldBlurBackground() {
        return true;
    }

    public boolean hasDefaultBackground() {
        return false;
    }
}
