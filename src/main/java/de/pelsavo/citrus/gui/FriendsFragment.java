/*
 * Builds a full-screen friends screen entirely in code: a slowly pulsing wallpaper sits behind a
 * left column holding a title, a name input and three nav buttons, and beside it two scrolling
 * panels list friends and incoming requests. onCreateView assembles the view tree and stores the
 * two list containers and the input field in fields. It then draws the lists from FriendManager's
 * current data, asks FriendManager.refresh for new data and redraws when that completes, and plays
 * a staggered entrance. Every FriendManager future result is posted through
 * MuiModApi.postToUiThread before any view or toast is touched. onDestroy cancels the endless
 * pulse animators.
 */
package de.pelsavo.citrus.gui;

import de.pelsavo.citrus.managers.ConfigManager;
import de.pelsavo.citrus.managers.FriendManager;
import de.pelsavo.citrus.managers.WallpaperManager;
import de.pelsavo.citrus.utils.texture.CdnTextureDrawable;
import de.pelsavo.citrus.utils.toasts.CustomToast;

import icyllis.modernui.animation.AnimatorSet;
import icyllis.modernui.animation.ObjectAnimator;
import icyllis.modernui.animation.TimeInterpolator;
import icyllis.modernui.core.Context;
import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.graphics.drawable.ImageDrawable;
import icyllis.modernui.graphics.drawable.ShapeDrawable;
import icyllis.modernui.mc.MuiModApi;
import icyllis.modernui.mc.ScreenCallback;
import icyllis.modernui.text.InputFilter;
import icyllis.modernui.util.DataSet;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.LayoutInflater;
import icyllis.modernui.view.MotionEvent;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.EditText;
import icyllis.modernui.widget.FrameLayout;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.ScrollView;
import icyllis.modernui.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Friends management screen.
 * All fonts use a fixed size that automatically adjusts to Minecraft's GUI scale.
 */
public class FriendsFragment extends Fragment implements ScreenCallback {

    /**
     * Filled by createListPanel during onCreateView; refreshLists returns early while either one
     * is still null.
     */
    private LinearLayout mFriendsListContainer;
    private LinearLayout mRequestsListContainer;
    /**
     * Read and cleared by sendFriendRequest; the LengthFilter set in onCreateView caps typed input
     * at 16 characters.
     */
    private EditText mAddFriendInput;
    /**
     * Kept as a field so the asynchronous wallpaper callback can hand the loaded image data to the
     * same drawable the background view already shows.
     */
    private CdnTextureDrawable mBackground1Drawable;
    /**
     * Filled in insertion order during onCreateView, and animateEntrance fades the views in that
     * same order, so a view added here later gets a later start delay.
     */
    private final List<View> mStaggeredViews = new ArrayList<>();
    // The endless pulse, stopped when the screen goes so it lets go of the views.
    private ObjectAnimator mBgPulseX, mBgPulseY;

    /**
     * Retrieves the current Minecraft GUI scale factor.
     * @return The scale factor (e.g., 1.0, 2.0, 3.0)
     */
    private float getGuiScale() {
        // The double returned by method_4495 is narrowed to float for the text-size division.
        return (float) class_310.method_1551().method_22683().method_4495();
    }

    /**
     * Sets a fixed pixel size for text. The font size is automatically
     * divided by the current GUI scale so the text remains constant.
     * @param tv The TextView to modify.
     * @param pixels The desired size in virtual pixels.
     */
    private void setFixedTextSize(TextView tv, float pixels) {
        // Example: 96 pixels at scale 2 gives a text size of 48, and at scale 3 gives 32, so the
        // view's text size shrinks as the scale grows.
        float scale = getGuiScale();
        tv.setTextSize(pixels / scale);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable DataSet savedInstanceState) {
        Context context = requireContext();

        // Root
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Background wrapper
        FrameLayout backgroundView = new FrameLayout(context);
        backgroundView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts at 1.1 to match the pulse's start value below, so the first animation frame does
        // not jump; any scale above 1 makes the wallpaper overfill the root.
        backgroundView.setScaleX(1.1f);
        backgroundView.setScaleY(1.1f);

        View backgroundView1 = new View(context);
        backgroundView1.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        backgroundView.addView(backgroundView1);
        root.addView(backgroundView);

        // Created empty and attached first; the image arrives later through the loader callback.
        mBackground1Drawable = new CdnTextureDrawable();
        backgroundView1.setBackground(mBackground1Drawable);

        String currentWallpaper = ConfigManager.config.mainmenuWallpaper;
        // A null or empty config value falls back to "default.png".
        if (currentWallpaper == null || currentWallpaper.isEmpty()) currentWallpaper = "default.png";

        // The loaded data is posted through MuiModApi.postToUiThread before it reaches the
        // drawable, so the drawable is only changed on the UI thread.
        WallpaperManager.loadWallpaperWithData(currentWallpaper, imageData -> {
            MuiModApi.postToUiThread(() -> {
                mBackground1Drawable.setImageData(imageData);
            });
        });

        // Each axis grows from 1.1 to 1.15 over 15000 ms, and REVERSE then plays it back,
        // repeating forever. Both animators have equal settings and start together, so the image
        // scales uniformly.
        ObjectAnimator bgPulseX = ObjectAnimator.ofFloat(backgroundView, View.SCALE_X, 1.1f, 1.15f);
        ObjectAnimator bgPulseY = ObjectAnimator.ofFloat(backgroundView, View.SCALE_Y, 1.1f, 1.15f);
        bgPulseX.setDuration(15000);
        bgPulseY.setDuration(15000);
        bgPulseX.setRepeatCount(ObjectAnimator.INFINITE);
        bgPulseY.setRepeatCount(ObjectAnimator.INFINITE);
        bgPulseX.setRepeatMode(ObjectAnimator.REVERSE);
        bgPulseY.setRepeatMode(ObjectAnimator.REVERSE);
        bgPulseX.start();
        bgPulseY.start();
        // Stored so that onDestroy can cancel them; because they repeat INFINITE times they would
        // otherwise never end.
        mBgPulseX = bgPulseX;
        mBgPulseY = bgPulseY;

        // Main content wrapper
        FrameLayout contentWrapper = new FrameLayout(context);
        contentWrapper.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(contentWrapper);

        // === Left Panel (Title + Add Friend + Sidebar) ===
        LinearLayout leftPanel = new LinearLayout(context);
        leftPanel.setOrientation(LinearLayout.VERTICAL);
        // The width of 300 and the margin of 60 are raw values not passed through dp, unlike the
        // spacing inside the column.
        FrameLayout.LayoutParams leftPanelLp = new FrameLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftPanelLp.gravity = Gravity.CENTER_VERTICAL;
        leftPanelLp.setMargins(60, 0, 0, 0);
        leftPanel.setLayoutParams(leftPanelLp);

        // Title
        TextView title = new TextView(context);
        title.setText("FRIENDS");
        // With this call, 96 virtual pixels become a text size of 48 at scale 2.
        setFixedTextSize(title, 96);
        // bold
        title.getPaint().setTextStyle(1);
        title.setTextColor(0xFFFFFFFF);
        leftPanel.addView(title);
        mStaggeredViews.add(title);

        TextView subtitle = new TextView(context);
        subtitle.setText("Manage your friends list");
        setFixedTextSize(subtitle, 32);
        subtitle.setTextColor(0xCCFFFFFF);
        LinearLayout.LayoutParams subtitleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleLp.setMargins(0, 0, 0, dp(30));
        subtitle.setLayoutParams(subtitleLp);
        leftPanel.addView(subtitle);
        mStaggeredViews.add(subtitle);

        // Add Friend Section
        LinearLayout addSection = new LinearLayout(context);
        addSection.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams addSectionLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addSectionLp.setMargins(0, 0, 0, dp(20));
        addSection.setLayoutParams(addSectionLp);

        TextView addLabel = new TextView(context);
        addLabel.setText("Add a Friend");
        setFixedTextSize(addLabel, 28);
        addLabel.setTextColor(0x88FFFFFF);
        addLabel.setPadding(0, 0, 0, dp(8));
        addSection.addView(addLabel);

        mAddFriendInput = new EditText(context);
        mAddFriendInput.setHint("Enter player name...");
        setFixedTextSize(mAddFriendInput, 32);
        mAddFriendInput.setTextColor(0xFFFFFFFF);
        mAddFriendInput.setHintTextColor(0x66FFFFFF);
        mAddFriendInput.setPadding(dp(16), dp(12), dp(16), dp(12));
        mAddFriendInput.setSingleLine(true);
        mAddFriendInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        ShapeDrawable inputBg = new ShapeDrawable();
        inputBg.setShape(ShapeDrawable.RECTANGLE);
        inputBg.setColor(0x26FFFFFF);
        inputBg.setCornerRadius(dp(10));
        mAddFriendInput.setBackground(inputBg);

        LinearLayout.LayoutParams inputLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputLp.setMargins(0, 0, 0, dp(8));
        mAddFriendInput.setLayoutParams(inputLp);
        addSection.addView(mAddFriendInput);

        leftPanel.addView(addSection);
        mStaggeredViews.add(addSection);

        // Each addNavButton call appends a button to leftPanel and also to mStaggeredViews, so the
        // three buttons animate in after addSection and before the list panels.
        addNavButton(leftPanel, "Send Request", "multiplayer_icon", v -> {
            sendFriendRequest();
        });
        addNavButton(leftPanel, "Refresh", "settings_icon", v -> {
            refreshData();
        });
        // A new MainMenuScreen is wrapped by MuiModApi.get().createScreen and passed to
        // method_1507 inside class_310.method_1551().execute. The switch is therefore queued there
        // rather than run inside the click handler.
        addNavButton(leftPanel, "Back to Menu", "door_icon", v -> {
            class_310.method_1551().execute(() -> {
                class_310.method_1551().method_1507(MuiModApi.get().createScreen(new MainMenuScreen(), null, null));
            });
        });

        contentWrapper.addView(leftPanel);

        // === Right Panel (Friends & Requests Lists) ===
        LinearLayout rightPanel = new LinearLayout(context);
        rightPanel.setOrientation(LinearLayout.HORIZONTAL);
        rightPanel.setGravity(Gravity.TOP);
        FrameLayout.LayoutParams rightPanelLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // RIGHT | CENTER_VERTICAL pins the two panels to the right edge, with a 60 margin that
        // mirrors leftPanel's left margin.
        rightPanelLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        rightPanelLp.setMargins(0, 0, 60, 0);
        rightPanel.setLayoutParams(rightPanelLp);

        // Friends Panel
        LinearLayout friendsPanel = createListPanel(context, "FRIENDS", true);
        // This is a fixed 320 by 450 box; the ScrollView inside takes whatever height remains
        // below the title.
        LinearLayout.LayoutParams friendsPanelLp = new LinearLayout.LayoutParams(320, 450);
        friendsPanelLp.setMargins(0, 0, dp(20), 0);
        friendsPanel.setLayoutParams(friendsPanelLp);
        rightPanel.addView(friendsPanel);
        mStaggeredViews.add(friendsPanel);

        // Requests Panel
        LinearLayout requestsPanel = createListPanel(context, "REQUESTS", false);
        LinearLayout.LayoutParams requestsPanelLp = new LinearLayout.LayoutParams(320, 450);
        requestsPanel.setLayoutParams(requestsPanelLp);
        rightPanel.addView(requestsPanel);
        mStaggeredViews.add(requestsPanel);
        contentWrapper.addView(rightPanel);

        // Info text at bottom
        TextView infoText = new TextView(context);
        infoText.setText("Add your friends and see what they are up to \u2022 Online status updates every minute");
        setFixedTextSize(infoText, 24);
        infoText.setTextColor(0x66FFFFFF);
        FrameLayout.LayoutParams infoLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        infoLp.setMargins(0, 0, 0, dp(20));
        infoText.setLayoutParams(infoLp);
        contentWrapper.addView(infoText);
        mStaggeredViews.add(infoText);

        // Order matters here. refreshLists first draws whatever FriendManager already holds, so
        // the panels are not blank. refreshData then asks for new data and redraws when it
        // arrives. animateEntrance runs last, so every staggered view is already registered.
        refreshLists();
        refreshData();
        animateEntrance();

        return root;
    }

    /**
     * Returns the panel itself; the inner list container is not returned but is published through
     * one of the two container fields, which refreshLists later fills.
     */
    private LinearLayout createListPanel(Context context, String title, boolean isFriendsList) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(dp(16), dp(16), dp(16), dp(16));

        ShapeDrawable panelBg = new ShapeDrawable();
        panelBg.setShape(ShapeDrawable.RECTANGLE);
        panelBg.setColor(0x33000000);
        panelBg.setCornerRadius(dp(16));
        panel.setBackground(panelBg);

        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        setFixedTextSize(titleTv, 48);
        // bold
        titleTv.getPaint().setTextStyle(1);
        titleTv.setTextColor(isFriendsList ? 0xFF55FF55 : 0xFFFFD700);
        titleTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(0, 0, 0, dp(12));
        titleTv.setLayoutParams(titleLp);
        panel.addView(titleTv);

        ScrollView scrollView = new ScrollView(context);
        // A height of 0 with weight 1 makes the ScrollView take all the panel height left after
        // the title, so long lists scroll inside the fixed 450 box instead of growing it.
        LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        scrollView.setLayoutParams(scrollLp);
        scrollView.setScrollBarSize(dp(6));

        LinearLayout listContainer = new LinearLayout(context);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        if (isFriendsList) {
            mFriendsListContainer = listContainer;
        } else {
            mRequestsListContainer = listContainer;
        }

        scrollView.addView(listContainer);
        panel.addView(scrollView);

        return panel;
    }

    /**
     * Builds a rounded row holding an icon and a label, appends it to parent and registers it for
     * the entrance animation. The height, margin, radius, padding and icon sizes here are raw
     * values that are not scaled by dp.
     */
    private void addNavButton(LinearLayout parent, String text, String iconPath, View.OnClickListener listener) {
        Context context = requireContext();

        FrameLayout btnWrapper = new FrameLayout(context);
        LinearLayout.LayoutParams wrapperLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 56);
        wrapperLp.setMargins(0, 0, 0, 8);
        btnWrapper.setLayoutParams(wrapperLp);

        ShapeDrawable btnBg = new ShapeDrawable();
        btnBg.setShape(ShapeDrawable.RECTANGLE);
        btnBg.setColor(0x1AFFFFFF);
        btnBg.setCornerRadius(12);
        btnWrapper.setBackground(btnBg);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(20, 0, 20, 0);

        // The path is built as "startscreen/" + iconPath + ".png", so "door_icon" resolves to
        // startscreen/door_icon.png under the "citrus" namespace.
        ImageDrawable icon = new ImageDrawable("citrus", "startscreen/" + iconPath + ".png");
        icon.setBounds(0, 0, 24, 24);

        TextView tv = new TextView(context);
        tv.setText(text);
        setFixedTextSize(tv, 36);
        tv.setTextColor(0xFFFFFFFF);
        tv.setCompoundDrawables(icon, null, null, null);
        tv.setCompoundDrawablePadding(16);
        content.addView(tv);
        btnWrapper.addView(content);

        btnWrapper.setClickable(true);
        btnWrapper.setFocusable(true);
        btnWrapper.setOnClickListener(listener);

        // Hover enter slides the whole button right by dp(15) over 250 ms and brightens its
        // background; hover exit slides it back and restores the color. Both branches return true,
        // which consumes the hover event.
        btnWrapper.setOnHoverListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                // Each animator names its start value, so leaving during the slide first jumps to
                // dp(15) and then slides back.
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, 0f, dp(15));
                animator.setDuration(250);
                animator.setInterpolator(TimeInterpolator.DECELERATE);
                animator.start();
                btnBg.setColor(0x33FFFFFF);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, dp(15), 0f);
                animator.setDuration(250);
                animator.setInterpolator(TimeInterpolator.DECELERATE);
                animator.start();
                btnBg.setColor(0x1AFFFFFF);
                return true;
            }
            return false;
        });

        parent.addView(btnWrapper);
        mStaggeredViews.add(btnWrapper);
    }

    /**
     * The delay starts at 100 ms and grows by 60 ms per view, and each animation lasts 800 ms. In
     * the order registered by onCreateView, the title starts at 100 ms, the three nav buttons at
     * 280, 340 and 400 ms, and the info text at 580 ms.
     */
    private void animateEntrance() {
        long delay = 100;
        for (View v : mStaggeredViews) {
            // Alpha and offset are set immediately, before the delayed animators start, so views
            // waiting their turn stay hidden instead of showing in their final place.
            v.setAlpha(0f);
            float startX = -dp(40);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // Only views whose own params are FrameLayout ones with right gravity start at
            // +dp(40). The two list panels carry LinearLayout params from rightPanel, so, like the
            // other views, they start at -dp(40) and slide in from the left.
            if (lp instanceof FrameLayout.LayoutParams flp && (flp.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                startX = dp(40);
            }
            v.setTranslationX(startX);

            ObjectAnimator alpha = ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f);
            ObjectAnimator trans = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, startX, 0f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(alpha, trans);
            set.setDuration(800);
            set.setStartDelay(delay);
            set.setInterpolator(TimeInterpolator.DECELERATE);
            set.start();
            delay += 60;
        }
    }

    private void sendFriendRequest() {
        // The name is trimmed, so input made only of spaces counts as empty; it shows the error
        // toast without calling FriendManager.
        String name = mAddFriendInput.getText().toString().trim();
        if (name.isEmpty()) {
            CustomToast.sendCustomToast("Error", 0xFFFF5555, "Please enter a player name", 0xFFFFFFFF);
            return;
        }

        // The future yields an error string, where null means success. The result is posted to the
        // UI thread before toasts or the input field are touched. On failure the typed name stays
        // in the field, and success does not redraw the lists.
        FriendManager.sendRequest(name).thenAccept(error -> {
            MuiModApi.postToUiThread(() -> {
                if (error == null) {
                    CustomToast.sendCustomToast("Success", 0xFF55FF55, "Friend request sent to " + name, 0xFFBBBBBB);
                    mAddFriendInput.setText("");
                } else {
                    CustomToast.sendCustomToast("Error", 0xFFFF5555, error, 0xFFFFFFFF);
                }
            });
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens without onCreateView having run.
        if (mBgPulseX != null) mBgPulseX.cancel();
        if (mBgPulseY != null) mBgPulseY.cancel();
    }

    private void refreshData() {
        // The completed value is ignored; on completion refreshLists is posted to the UI thread
        // and redraws both panels from FriendManager's data.
        FriendManager.refresh().thenAccept(v -> MuiModApi.postToUiThread(this::refreshLists));
    }

    private void refreshLists() {
        // Guards against being called before onCreateView has built both panels, or after the
        // screen closed while a refresh was under way.
        if (mFriendsListContainer == null || mRequestsListContainer == null || getContext() == null) return;
        Context context = requireContext();

        // Each list is cleared before it is rebuilt, so repeated refreshes replace cards instead
        // of adding duplicates; an empty list gets a single placeholder view instead of cards.
        mFriendsListContainer.removeAllViews();
        List<FriendManager.Friend> friends = FriendManager.getFriends();

        if (friends.isEmpty()) {
            mFriendsListContainer.addView(createEmptyState(context, "No friends yet", "Add someone using the input on the left!"));
        } else {
            for (FriendManager.Friend friend : friends) {
                mFriendsListContainer.addView(createFriendCard(context, friend));
            }
        }

        mRequestsListContainer.removeAllViews();
        List<FriendManager.FriendRequest> requests = FriendManager.getIncomingRequests();

        if (requests.isEmpty()) {
            mRequestsListContainer.addView(createEmptyState(context, "No requests", "Pending requests will appear here"));
        } else {
            for (FriendManager.FriendRequest request : requests) {
                mRequestsListContainer.addView(createRequestCard(context, request));
            }
        }
    }

    /**
     * Builds a centered two-line placeholder padded by dp(40) at top and bottom, so an empty panel
     * is not blank.
     */
    private View createEmptyState(Context context, String title, String subtitle) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(dp(16), dp(40), dp(16), dp(40));

        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        setFixedTextSize(titleTv, 32);
        titleTv.setTextColor(0x88FFFFFF);
        titleTv.setGravity(Gravity.CENTER);
        container.addView(titleTv);

        TextView subtitleTv = new TextView(context);
        subtitleTv.setText(subtitle);
        setFixedTextSize(subtitleTv, 24);
        subtitleTv.setTextColor(0x55FFFFFF);
        subtitleTv.setGravity(Gravity.CENTER);
        subtitleTv.setPadding(0, dp(4), 0, 0);
        container.addView(subtitleTv);

        return container;
    }

    /**
     * The card holds a top row with a status dot, the name and a status text; an optional server
     * row; and a right-aligned Remove button.
     */
    private View createFriendCard(Context context, FriendManager.Friend friend) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(12), dp(10), dp(12), dp(10));
        LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLp.setMargins(0, 0, 0, dp(8));
        card.setLayoutParams(cardLp);

        ShapeDrawable cardBg = new ShapeDrawable();
        cardBg.setShape(ShapeDrawable.RECTANGLE);
        cardBg.setColor(0x20FFFFFF);
        cardBg.setCornerRadius(dp(10));
        card.setBackground(cardBg);

        LinearLayout topRow = new LinearLayout(context);
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        topRow.setGravity(Gravity.CENTER_VERTICAL);

        View statusDot = new View(context);
        LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dp(8), dp(8));
        dotLp.setMargins(0, 0, dp(8), 0);
        statusDot.setLayoutParams(dotLp);
        ShapeDrawable dotBg = new ShapeDrawable();
        dotBg.setShape(ShapeDrawable.OVAL);
        // friend.isOnline() is read three times, and it drives the dot color, the status text and
        // that text's color together.
        dotBg.setColor(friend.isOnline() ? 0xFF55FF55 : 0xFF666666);
        statusDot.setBackground(dotBg);
        topRow.addView(statusDot);

        // A null name shows as "Unknown", and the removal toast uses that same value.
        String name = friend.player_name != null ? friend.player_name : "Unknown";
        TextView nameTv = new TextView(context);
        nameTv.setText(name);
        setFixedTextSize(nameTv, 30);
        nameTv.setTextColor(0xFFFFFFFF);
        // A width of 0 with weight 1 lets the name take the free width, which pushes statusTv to
        // the row's right end.
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        nameTv.setLayoutParams(nameLp);
        topRow.addView(nameTv);

        TextView statusTv = new TextView(context);
        statusTv.setText(friend.isOnline() ? "Online" : "Offline");
        setFixedTextSize(statusTv, 22);
        statusTv.setTextColor(friend.isOnline() ? 0xFF55FF55 : 0x88FFFFFF);
        topRow.addView(statusTv);

        card.addView(topRow);

        // Server info row (if available)
        String serverDisplay = friend.getServerDisplay();
        if (serverDisplay != null) {
            LinearLayout serverRow = new LinearLayout(context);
            serverRow.setOrientation(LinearLayout.HORIZONTAL);
            serverRow.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams serverRowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            serverRowLp.setMargins(0, dp(6), 0, 0);
            serverRow.setLayoutParams(serverRowLp);

            // Server icon (small colored bar)
            View serverIcon = new View(context);
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(dp(6), dp(20));
            iconLp.setMargins(0, 0, dp(10), 0);
            serverIcon.setLayoutParams(iconLp);
            ShapeDrawable iconBg = new ShapeDrawable();
            iconBg.setShape(ShapeDrawable.RECTANGLE);
            iconBg.setColor(0xFF4A90D9);
            iconBg.setCornerRadius(dp(3));
            serverIcon.setBackground(iconBg);
            serverRow.addView(serverIcon);

            TextView serverTv = new TextView(context);
            serverTv.setText("Playing on: " + serverDisplay);
            setFixedTextSize(serverTv, 28);
            serverTv.setTextColor(0xFF4A90D9);
            LinearLayout.LayoutParams serverTvLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            serverTv.setLayoutParams(serverTvLp);
            serverRow.addView(serverTv);

            // Copy IP button
            TextView joinBtn = new TextView(context);
            joinBtn.setText("Copy IP");
            setFixedTextSize(joinBtn, 24);
            joinBtn.setTextColor(0xFFFFFFFF);
            joinBtn.setPadding(dp(12), dp(6), dp(12), dp(6));
            ShapeDrawable joinBg = new ShapeDrawable();
            joinBg.setShape(ShapeDrawable.RECTANGLE);
            joinBg.setColor(0xFF4A90D9);
            joinBg.setCornerRadius(dp(6));
            joinBtn.setBackground(joinBg);
            joinBtn.setClickable(true);
            joinBtn.setOnClickListener(v -> {
                // Passes serverDisplay unchanged to
                // class_310.method_1551().field_1774.method_1455, then shows the confirmation
                // toast.
                class_310.method_1551().field_1774.method_1455(serverDisplay);
                CustomToast.sendCustomToast("Copied!", 0xFF4A90D9, "Server IP copied to clipboard", 0xFFBBBBBB);
            });
            // Only recolors the background; returning false leaves the hover event unconsumed.
            joinBtn.setOnHoverListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    joinBg.setColor(0xFF6AB0F9);
                } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    joinBg.setColor(0xFF4A90D9);
                }
                return false;
            });
            serverRow.addView(joinBtn);

            card.addView(serverRow);
        }

        // Action row
        LinearLayout actionRow = new LinearLayout(context);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        actionRow.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams actionLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionLp.setMargins(0, dp(8), 0, 0);
        actionRow.setLayoutParams(actionLp);

        TextView removeBtn = createSmallActionButton(context, "Remove", 0xFFD9534F);
        removeBtn.setOnClickListener(v -> {
            // On success refreshLists redraws from FriendManager.getFriends() without a new
            // refresh call, so the card goes away only if FriendManager's held list no longer
            // contains this friend.
            FriendManager.removeFriend(friend.getUuid()).thenAccept(error -> {
                MuiModApi.postToUiThread(() -> {
                    if (error == null) {
                        refreshLists();
                        CustomToast.sendCustomToast("Removed", 0xFFFF9955, name + " was removed from friends", 0xFFBBBBBB);
                    } else {
                        CustomToast.sendCustomToast("Error", 0xFFFF5555, error, 0xFFFFFFFF);
                    }
                });
            });
        });
        actionRow.addView(removeBtn);
        card.addView(actionRow);

        return card;
    }

    /**
     * The card holds a gold accent bar, the sender's name, a label and a right-aligned row with
     * Decline and Accept.
     */
    private View createRequestCard(Context context, FriendManager.FriendRequest request) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(12), dp(10), dp(12), dp(10));
        LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLp.setMargins(0, 0, 0, dp(8));
        card.setLayoutParams(cardLp);

        ShapeDrawable cardBg = new ShapeDrawable();
        cardBg.setShape(ShapeDrawable.RECTANGLE);
        cardBg.setColor(0x20FFFFFF);
        cardBg.setCornerRadius(dp(10));
        card.setBackground(cardBg);

        View accentBar = new View(context);
        LinearLayout.LayoutParams accentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(3));
        accentLp.setMargins(0, 0, 0, dp(8));
        accentBar.setLayoutParams(accentLp);
        ShapeDrawable accentBg = new ShapeDrawable();
        accentBg.setShape(ShapeDrawable.RECTANGLE);
        accentBg.setColor(0xFFFFD700);
        accentBg.setCornerRadius(dp(2));
        accentBar.setBackground(accentBg);
        card.addView(accentBar);

        String name = request.player_name != null ? request.player_name : "Unknown";
        TextView nameTv = new TextView(context);
        nameTv.setText(name);
        setFixedTextSize(nameTv, 30);
        nameTv.setTextColor(0xFFFFFFFF);
        card.addView(nameTv);

        TextView labelTv = new TextView(context);
        labelTv.setText("wants to be your friend");
        setFixedTextSize(labelTv, 22);
        labelTv.setTextColor(0x88FFFFFF);
        card.addView(labelTv);

        LinearLayout actionsRow = new LinearLayout(context);
        actionsRow.setOrientation(LinearLayout.HORIZONTAL);
        actionsRow.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams actionsLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionsLp.setMargins(0, dp(10), 0, 0);
        actionsRow.setLayoutParams(actionsLp);

        TextView declineBtn = createSmallActionButton(context, "Decline", 0xFFD9534F);
        declineBtn.setOnClickListener(v -> {
            // Decline goes through FriendManager.removeFriend with the request's UUID. Success
            // redraws the lists without a toast, and failure shows the error string.
            FriendManager.removeFriend(request.getUuid()).thenAccept(error -> {
                MuiModApi.postToUiThread(() -> {
                    if (error == null) {
                        refreshLists();
                    } else {
                        CustomToast.sendCustomToast("Error", 0xFFFF5555, error, 0xFFFFFFFF);
                    }
                });
            });
        });
        LinearLayout.LayoutParams declineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        declineLp.setMargins(0, 0, dp(8), 0);
        declineBtn.setLayoutParams(declineLp);
        actionsRow.addView(declineBtn);

        TextView acceptBtn = createSmallActionButton(context, "Accept", 0xFF5CB85C);
        acceptBtn.setOnClickListener(v -> {
            // On success the lists are redrawn and the toast uses the name captured when the card
            // was built.
            FriendManager.acceptRequest(request.getUuid()).thenAccept(error -> {
                MuiModApi.postToUiThread(() -> {
                    if (error == null) {
                        refreshLists();
                        CustomToast.sendCustomToast("Success", 0xFF55FF55, "You are now friends with " + name, 0xFFBBBBBB);
                    } else {
                        CustomToast.sendCustomToast("Error", 0xFFFF5555, error, 0xFFFFFFFF);
                    }
                });
            });
        });
        actionsRow.addView(acceptBtn);

        card.addView(actionsRow);
        return card;
    }

    /**
     * Returns a rounded pill filled with color; the caller attaches the click listener. Hover
     * lightens the fill by 20% through lightenColor, and exit restores the exact original color;
     * the event is never consumed.
     */
    private TextView createSmallActionButton(Context context, String text, int color) {
        TextView btn = new TextView(context);
        btn.setText(text);
        setFixedTextSize(btn, 24);
        btn.setTextColor(0xFFFFFFFF);
        btn.setPadding(dp(14), dp(6), dp(14), dp(6));
        btn.setGravity(Gravity.CENTER);

        ShapeDrawable bg = new ShapeDrawable();
        bg.setShape(ShapeDrawable.RECTANGLE);
        bg.setColor(color);
        bg.setCornerRadius(dp(6));
        btn.setBackground(bg);
        btn.setClickable(true);

        btn.setOnHoverListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                bg.setColor(lightenColor(color, 0.2f));
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                bg.setColor(color);
            }
            return false;
        });

        return btn;
    }

    /**
     * Multiplies each RGB channel by (1 + factor), truncates it, caps it at 255 and keeps alpha
     * unchanged. Example: 0xFFD9534F with 0.2 turns red 217 into 260 and caps it at 255, green 83
     * into 99 and blue 79 into 94, giving 0xFFFF635E. Likewise 0xFF5CB85C becomes 0xFF6EDC6E.
     */
    private int lightenColor(int color, float factor) {
        int a = (color >> 24) & 0xFF;
        int r = (int) (((color >> 16) & 0xFF) * (1 + factor));
        int g = (int) (((color >> 8) & 0xFF) * (1 + factor));
        int b = (int) ((color & 0xFF) * (1 + factor));
        r = Math.min(255, r);
        g = Math.min(255, g);
        b = Math.min(255, b);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Multiplies by the display density and truncates, so density 1.5 turns dp(15) into 22. It
     * calls getContext(), so it is only meant to run while the fragment has a context.
     */
    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * The three ScreenCallback overrides report no pause, no blur and no default background; the
     * root already draws its own wallpaper view.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean shouldBlurBackground() {
        return false;
    }

    @Override
    public boolean hasDefaultBackground() {
        return false;
    }
}
