/*
 * Builds the main menu entirely in code: a two-layer wallpaper background that slowly pulses in
 * scale and shifts against the mouse, a title block, a column of navigation buttons, a news panel,
 * an online-user count, a profile row and a wallpaper picker. onCreateView assembles the tree and
 * registers views in mStaggeredViews so animateEntrance can fade them in one after another, then
 * starts the news fetch and the player-info lookups. Work done off the UI thread (HTTP, rank
 * polling, wallpaper loading) hands its results back through MuiModApi.postToUiThread. A wallpaper
 * pick alternates between the two background layers with a cross-fade and is saved through
 * ConfigManager. onDestroy cancels the endless pulse animators.
 */
package de.pelsavo.citrus.gui;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.pelsavo.citrus.Client;
import de.pelsavo.citrus.managers.ClientRegistrationManager;
import de.pelsavo.citrus.managers.ConfigManager;
import de.pelsavo.citrus.managers.RankManager;
import de.pelsavo.citrus.managers.WallpaperManager;
import de.pelsavo.citrus.utils.texture.CdnTextureDrawable;

import icyllis.modernui.animation.AnimatorSet;
import icyllis.modernui.animation.MotionEasingUtils;
import icyllis.modernui.animation.ObjectAnimator;
import icyllis.modernui.animation.ValueAnimator;
import icyllis.modernui.core.Context;
import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.graphics.drawable.ColorDrawable;
import icyllis.modernui.graphics.drawable.ImageDrawable;
import icyllis.modernui.graphics.drawable.ShapeDrawable;
import icyllis.modernui.markflow.Markflow;
import icyllis.modernui.mc.MuiModApi;
import icyllis.modernui.mc.ScreenCallback;
import icyllis.modernui.util.DataSet;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.LayoutInflater;
import icyllis.modernui.view.MotionEvent;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.FrameLayout;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.ScrollView;
import icyllis.modernui.widget.TextView;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_429;
import net.minecraft.class_500;
import net.minecraft.class_526;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs as a Fragment inside a host screen; the three ScreenCallback methods near the end each
 * return false for pausing, background blur and the default background.
 */
public class MainMenuScreen extends Fragment implements ScreenCallback {

    /**
     * Outer background container; the pulse and parallax move it, so both wallpaper layers inside
     * it always move together.
     */
    private FrameLayout mBackgroundView;
    /**
     * Layers 1 and 2 are stacked in the same container, and a wallpaper switch cross-fades one
     * into the other.
     */
    private View mBackgroundView1;
    private View mBackgroundView2;
    private CdnTextureDrawable mBackground1Drawable;
    private CdnTextureDrawable mBackground2Drawable;
    /**
     * True while layer 1 is the visible one; updateBackground flips it as soon as a new load
     * starts, not when the fade ends.
     */
    private boolean mIsUsingView1 = true;
    // The endless pulse, stopped when the screen goes so it lets go of the views.
    private ObjectAnimator mBgPulseX, mBgPulseY;
    /**
     * Text is replaced from the UI thread once the background count lookup finishes.
     */
    private TextView mOnlineCountTv;
    /**
     * Shown only for a rank other than "none" or "loading"; otherwise set to GONE so it takes no
     * room in the profile row.
     */
    private View mRankIconView;

    private LinearLayout mNewsContainer;
    private LinearLayout mWpOptionsContainer;
    private TextView mCurrentWpTv;
    /**
     * Insertion order sets the entrance order, since animateEntrance adds 80 ms of delay per entry
     * in list order.
     */
    private final List<View> mStaggeredViews = new ArrayList<>();

    /**
     * One entry is picked at random each time the view is created.
     */
    private final String[] mSplashes = {
            "100% freshly squeezed!",
            "Optimized to the core.",
            "Latency? Never heard of it.",
            "Taste the difference!",
            "Still fresh.",
            "Fresh since 1.0!",
            "Powered by DevAlpha."
    };

    /**
     * Returns method_4495 of method_22683, used only as a divisor by setFixedTextSize.
     */
    private float getGuiScale() {
        return (float) class_310.method_1551().method_22683().method_4495();
    }

    /**
     * Divides the wanted size by the GUI scale, so for example 36 at a scale of 2 becomes a text
     * size of 18.
     */
    private void setFixedTextSize(TextView tv, float px) {
        float scale = getGuiScale();
        tv.setTextSize(px / scale);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable DataSet savedInstanceState) {
        Context context = requireContext();
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //////////////////// BG /////////////////////
        mBackgroundView = new FrameLayout(context);
        mBackgroundView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts at 1.1, the same value the pulse animators begin from, so the pulse starts
        // without a jump.
        mBackgroundView.setScaleX(1.1f);
        mBackgroundView.setScaleY(1.1f);

        mBackgroundView1 = new View(context);
        mBackgroundView1.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBackgroundView.addView(mBackgroundView1);
        mBackgroundView2 = new View(context);
        mBackgroundView2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Layer 2 starts fully transparent, so only layer 1 is visible until the first switch.
        mBackgroundView2.setAlpha(0f);
        mBackgroundView.addView(mBackgroundView2);
        root.addView(mBackgroundView);
        // Called before loadInitialWallpaper and populateWallpaperOptions, which both read from
        // WallpaperManager.
        WallpaperManager.init();

        // Initialize CdnTextureDrawable for both views
        mBackground1Drawable = new CdnTextureDrawable();
        mBackground2Drawable = new CdnTextureDrawable();
        mBackgroundView1.setBackground(mBackground1Drawable);
        mBackgroundView2.setBackground(mBackground2Drawable);

        // A null or empty saved name falls back to "default.png", which is also written back into
        // the config object; it is only saved to disk when a wallpaper is picked.
        String currentWallpaper = ConfigManager.config.mainmenuWallpaper;
        if (currentWallpaper == null || currentWallpaper.isEmpty()) {
            currentWallpaper = "default.png";
            ConfigManager.config.mainmenuWallpaper = currentWallpaper;
        }

        // Load the saved wallpaper into the first background view
        loadInitialWallpaper(currentWallpaper);

        // Each animator runs 15 s one way and then reverses, so the scale swings between 1.1 and
        // 1.15 over a 30 s cycle and never stops on its own.
        ObjectAnimator bgPulseX = ObjectAnimator.ofFloat(mBackgroundView, View.SCALE_X, 1.1f, 1.15f);
        ObjectAnimator bgPulseY = ObjectAnimator.ofFloat(mBackgroundView, View.SCALE_Y, 1.1f, 1.15f);
        bgPulseX.setDuration(15000);
        bgPulseY.setDuration(15000);
        bgPulseX.setRepeatCount(ValueAnimator.INFINITE);
        bgPulseY.setRepeatCount(ValueAnimator.INFINITE);
        bgPulseX.setRepeatMode(ValueAnimator.REVERSE);
        bgPulseY.setRepeatMode(ValueAnimator.REVERSE);
        bgPulseX.start();
        bgPulseY.start();
        // Kept in fields only so onDestroy can cancel them.
        mBgPulseX = bgPulseX;
        mBgPulseY = bgPulseY;
        // Must run after mBackgroundView is created, because startParallaxLoop returns at once
        // when it is null.
        startParallaxLoop();

        FrameLayout contentWrapper = new FrameLayout(context);
        contentWrapper.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(contentWrapper);

        //////////////////// LOGO IN TOP /////////////////////
        View logoView = new View(context);
        // The logo box is a raw 150×150, while the top margin goes through dp, so it scales with
        // density.
        FrameLayout.LayoutParams logoLp = new FrameLayout.LayoutParams(150, 150);
        logoLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        logoLp.setMargins(0, dp(30), 0, 0);
        logoView.setLayoutParams(logoLp);
        ImageDrawable logoDrawable = new ImageDrawable("citrus", "startscreen/logo.png");
        logoDrawable.setGravity(Gravity.FILL);
        logoView.setBackground(logoDrawable);
        contentWrapper.addView(logoView);
        mStaggeredViews.add(logoView);

        ///////////////////// TITLE IN TOP LEFT /////////////////////
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(60, 50, 0, 0);
        titleLayout.setLayoutParams(titleLp);

        TextView title = new TextView(context);
        title.setText("CITRUS");
        setFixedTextSize(title, 186f);
        title.getPaint().setTextStyle(1);
        title.setTextColor(0xFFFFFFFF);
        titleLayout.addView(title);

        TextView subtitle = new TextView(context);
        subtitle.setText("made by DevAlpha, DevBravo and DevCharlie");
        setFixedTextSize(subtitle, 36f);
        subtitle.setTextColor(0xCCFFFFFF);
        titleLayout.addView(subtitle);

        TextView splash = new TextView(context);
        // Math.random() is in [0, 1), so with seven splashes the index runs from 0 to 6 and never
        // reaches the array length.
        splash.setText(mSplashes[(int) (Math.random() * mSplashes.length)]);
        setFixedTextSize(splash, 30f);
        splash.setTextColor(0xFFFFFF00);
        splash.getPaint().setTextStyle(2);
        titleLayout.addView(splash);

        contentWrapper.addView(titleLayout);
        mStaggeredViews.add(titleLayout);

        //////////////////// NAV BUTTONS IN THE MIDDLE /////////////////////
        LinearLayout navLayout = new LinearLayout(context);
        navLayout.setOrientation(LinearLayout.VERTICAL);
        // Fixed 280 wide, centred vertically, 60 from the left edge; the buttons below fill this
        // width.
        FrameLayout.LayoutParams navLp = new FrameLayout.LayoutParams(280, ViewGroup.LayoutParams.WRAP_CONTENT);
        navLp.gravity = Gravity.CENTER_VERTICAL;
        navLp.setMargins(60, 0, 0, 0);
        navLayout.setLayoutParams(navLp);

        // addNavButton registers each button in mStaggeredViews, so the buttons enter one by one
        // instead of the column entering as a whole.
        addNavButton(navLayout, "Singleplayer", "singleplayer_icon",
                v -> class_310.method_1551().execute(() -> class_310.method_1551().method_1507(new class_526(class_310.method_1551().field_1755))));
        addNavButton(navLayout, "Multiplayer", "multiplayer_icon",
                v -> class_310.method_1551().execute(() -> class_310.method_1551().method_1507(new class_500(class_310.method_1551().field_1755))));
        addNavButton(navLayout, "Friends", "multiplayer_icon",
                v -> class_310.method_1551().execute(() -> class_310.method_1551().method_1507(MuiModApi.get().createScreen(new FriendsFragment(), null, class_310.method_1551().field_1755))));
        addNavButton(navLayout, "Profiles", "multiplayer_icon",
                v -> class_310.method_1551().execute(() -> class_310.method_1551().method_1507(
                        MuiModApi.get().createScreen(new ProfileScreen(), null, class_310.method_1551().field_1755))));
        addNavButton(navLayout, "Settings", "settings_icon",
                v -> class_310.method_1551().execute(() -> class_310.method_1551().method_1507(new class_429(class_310.method_1551().field_1755, class_310.method_1551().field_1690))));
        addNavButton(navLayout, "test", "settings_icon",
                v -> class_310.method_1551().execute(() -> class_310.method_1551().method_1507(MuiModApi.get().createScreen(new TestScreen(), null, class_310.method_1551().field_1755))));
        addNavButton(navLayout, "Discord", "discord_icon",
                v -> class_156.method_668().method_670("https://chat.example"));
        addNavButton(navLayout, "Quit", "door_icon", v -> class_310.method_1551().method_1592());

        // navLayout itself is not in mStaggeredViews; only its buttons are animated.
        contentWrapper.addView(navLayout);

        //////////////////// NEWS IN THE RIGHT /////////////////////
        mNewsContainer = new LinearLayout(context);
        mNewsContainer.setOrientation(LinearLayout.VERTICAL);
        mNewsContainer.setPadding(20, 20, 20, 20);

        LinearLayout newsSection = new LinearLayout(context);
        newsSection.setOrientation(LinearLayout.VERTICAL);
        // Fixed width of 360; the scroll area below has a fixed height of 400, so long news
        // scrolls inside that box.
        FrameLayout.LayoutParams newsSectionLp = new FrameLayout.LayoutParams(360, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right-aligned, so animateEntrance slides the panel in from the right.
        newsSectionLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        newsSectionLp.setMargins(0, 0, 50, 0);
        newsSection.setLayoutParams(newsSectionLp);

        TextView newsLabel = new TextView(context);
        newsLabel.setText("NEWS");
        newsLabel.setTextSize(36f);
        setFixedTextSize(newsLabel, 72f);
        newsLabel.getPaint().setTextStyle(1);
        newsLabel.setTextColor(0xFFFFFFFF);
        newsLabel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams newsLabelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        newsLabelLp.setMargins(0, 0, 0, 12);
        newsLabel.setLayoutParams(newsLabelLp);
        newsSection.addView(newsLabel);

        ScrollView newsScroll = new ScrollView(context);
        LinearLayout.LayoutParams newsScrollLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400);
        newsScroll.setScrollBarSize(10);
        newsScroll.setLayoutParams(newsScrollLp);
        ShapeDrawable newsBg = new ShapeDrawable();
        newsBg.setShape(ShapeDrawable.RECTANGLE);
        newsBg.setColor(0x33000000);
        newsBg.setCornerRadius(16f);
        newsScroll.setBackground(newsBg);
        // The ScrollView holds mNewsContainer as its single child, and createNewsCard output is
        // added to that container.
        newsScroll.addView(mNewsContainer);
        newsSection.addView(newsScroll);

        contentWrapper.addView(newsSection);
        mStaggeredViews.add(newsSection);

        //////////////////// ONLINE COUNT IN BOTTOM RIGHT ////////////////////
        mOnlineCountTv = new TextView(context);
        // "-" stays as the placeholder if the count lookup throws.
        mOnlineCountTv.setText("Online Users: -");
        setFixedTextSize(mOnlineCountTv, 30f);
        mOnlineCountTv.setTextColor(0x88FFFFFF);
        FrameLayout.LayoutParams onlineLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right-aligned, so this view also enters from the right.
        onlineLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        onlineLp.setMargins(0, 0, 60, 20);
        mOnlineCountTv.setLayoutParams(onlineLp);
        contentWrapper.addView(mOnlineCountTv);
        mStaggeredViews.add(mOnlineCountTv);

        //////////////////// PROFILE IN TOP RIGHT /////////////////////
        LinearLayout profileLayout = new LinearLayout(context);
        profileLayout.setOrientation(LinearLayout.HORIZONTAL);
        profileLayout.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams profileLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        profileLp.gravity = Gravity.TOP | Gravity.RIGHT;
        profileLp.setMargins(0, 40, 60, 0);
        profileLayout.setLayoutParams(profileLp);

        mRankIconView = new View(context);
        LinearLayout.LayoutParams rankIconLp = new LinearLayout.LayoutParams(20, 20);
        rankIconLp.setMargins(0, 0, 4, 0);
        mRankIconView.setLayoutParams(rankIconLp);
        // First rank lookup, done synchronously while building the view; updatePlayerInfo polls
        // again later, because the answer here may still be "loading". With a null UUID the icon
        // keeps its default visibility and gets no background.
        UUID currentUuid = class_310.method_1551().method_1548().method_44717();
        if (currentUuid != null) {
            String rank = RankManager.getRank(currentUuid);
            if (!rank.equals("none") && !rank.equals("loading")) {
                mRankIconView.setVisibility(View.VISIBLE);
                ImageDrawable rankIcon = new ImageDrawable("citrus", "ranks/" + rank + ".png");
                rankIcon.setGravity(Gravity.FILL);
                mRankIconView.setBackground(rankIcon);
            } else {
                mRankIconView.setVisibility(View.GONE);
            }
        }
        profileLayout.addView(mRankIconView);

        TextView playerName = new TextView(context);
        // Name comes from method_1676 on method_1548 and is sized through setFixedTextSize, so the
        // setTextSize call before it has no lasting effect.
        playerName.setText(class_310.method_1551().method_1548().method_1676());
        playerName.setTextSize(16f);
        setFixedTextSize(playerName, 42f);
        playerName.setTextColor(0xFFFFFFFF);
        playerName.setPadding(0, 0, 12, 0);
        profileLayout.addView(playerName);
        contentWrapper.addView(profileLayout);
        mStaggeredViews.add(profileLayout);

        //////////////////// WALLPAPER SWITCHER AT BOTTOM LEFT /////////////////////
        LinearLayout wallpaperLayout = new LinearLayout(context);
        wallpaperLayout.setOrientation(LinearLayout.VERTICAL);
        // The picker column is 160 wide; the current name, the label and the dropdown all fill
        // that width.
        FrameLayout.LayoutParams wallpaperLp = new FrameLayout.LayoutParams(160, ViewGroup.LayoutParams.WRAP_CONTENT);
        wallpaperLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        wallpaperLp.setMargins(60, 0, 0, 40);
        wallpaperLayout.setLayoutParams(wallpaperLp);

        TextView wallpaperLabel = new TextView(context);
        wallpaperLabel.setText("Select Wallpaper");
        setFixedTextSize(wallpaperLabel, 28f);
        wallpaperLabel.setTextColor(0x88FFFFFF);
        wallpaperLabel.setPadding(0, 0, 0, 4);
        wallpaperLayout.addView(wallpaperLabel);

        mCurrentWpTv = new TextView(context);
        String displayWallpaper = ConfigManager.config.mainmenuWallpaper;
        if (displayWallpaper == null || displayWallpaper.isEmpty()) {
            displayWallpaper = "default.png";
        }
        mCurrentWpTv.setText(displayWallpaper);
        setFixedTextSize(mCurrentWpTv, 36f);
        mCurrentWpTv.setTextColor(0xFFFFFFFF);
        mCurrentWpTv.setPadding(12, 8, 12, 9);
        ShapeDrawable wpBg = new ShapeDrawable();
        wpBg.setShape(ShapeDrawable.RECTANGLE);
        wpBg.setColor(0x26FFFFFF);
        wpBg.setCornerRadius(dp(8));
        mCurrentWpTv.setBackground(wpBg);
        // A click toggles the dropdown's visibility through the listener set further down.
        mCurrentWpTv.setClickable(true);
        wallpaperLayout.addView(mCurrentWpTv);

        ScrollView wpScroll = new ScrollView(context);
        LinearLayout.LayoutParams wpScrollLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120);
        wpScrollLp.setMargins(0, 4, 0, 0);
        wpScroll.setLayoutParams(wpScrollLp);
        // The dropdown starts hidden and, at 120 px high, scrolls once the options overflow.
        wpScroll.setVisibility(View.GONE);
        mWpOptionsContainer = new LinearLayout(context);
        mWpOptionsContainer.setOrientation(LinearLayout.VERTICAL);
        mWpOptionsContainer.setPadding(4, 4, 4, 4);
        ShapeDrawable optionsBg = new ShapeDrawable();
        optionsBg.setShape(ShapeDrawable.RECTANGLE);
        optionsBg.setColor(0xCC000000);
        optionsBg.setCornerRadius(8f);
        mWpOptionsContainer.setBackground(optionsBg);

        // Plain visibility toggle with no animation: a visible list is hidden, and a hidden one is
        // shown.
        mCurrentWpTv.setOnClickListener(v -> {
            boolean isVisible = wpScroll.getVisibility() == View.VISIBLE;
            wpScroll.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        });
        // Fills mWpOptionsContainer before it is put into wpScroll; the click handlers keep
        // wpScroll so a pick can close the list.
        populateWallpaperOptions(wpScroll);

        wpScroll.addView(mWpOptionsContainer);
        wallpaperLayout.addView(wpScroll);

        contentWrapper.addView(wallpaperLayout);
        mStaggeredViews.add(wallpaperLayout);

        // Runs after every view has been added to mStaggeredViews; fetchNews and updatePlayerInfo
        // return at once and fill in their views later.
        animateEntrance();
        fetchNews();
        updatePlayerInfo();

        return root;
    }

    /**
     * Starts two separate background tasks: one reads the online user count, the other polls the
     * rank until it stops being "loading". Each posts its result to the UI thread and checks that
     * its view field is still set.
     */
    private void updatePlayerInfo() {
        CompletableFuture.runAsync(() -> {
            try {
                // Runs on the common pool, so a slow lookup does not hold up the menu; if it
                // throws, the exception is swallowed and the placeholder text stays.
                int count = ClientRegistrationManager.getOnlineCitrusUsers().size();
                MuiModApi.postToUiThread(() -> {
                    if (mOnlineCountTv != null) {
                        mOnlineCountTv.setText("Online Users: " + count);
                    }
                });
            } catch (Exception ignored) {}
        });
        UUID uuid = class_310.method_1551().method_1548().method_44717();
        if (uuid != null) {
            CompletableFuture.runAsync(() -> {
                String rank = RankManager.getRank(uuid);
                int attempts = 0;
                // Up to 10 retries 500 ms apart, so a rank stuck on "loading" is given up after
                // about 5 s and the icon is then hidden.
                while (rank.equals("loading") && attempts < 10) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt ends the polling early, and whatever value was read last is
                        // used.
                        break;
                    }
                    rank = RankManager.getRank(uuid);
                    attempts++;
                }
                final String finalRank = rank;
                MuiModApi.postToUiThread(() -> {
                    if (mRankIconView != null) {
                        // Same visibility rule as in onCreateView, so the later answer replaces or
                        // hides the first icon.
                        if (!finalRank.equals("none") && !finalRank.equals("loading")) {
                            mRankIconView.setVisibility(View.VISIBLE);
                            ImageDrawable rankIcon = new ImageDrawable("citrus", "ranks/" + finalRank + ".png");
                            rankIcon.setGravity(Gravity.FILL);
                            mRankIconView.setBackground(rankIcon);
                        } else {
                            mRankIconView.setVisibility(View.GONE);
                        }
                    }
                });
            });
        }
    }

    /**
     * Builds one button as a rounded background frame holding a label with a leading icon, wires
     * the click and hover handlers, appends it to parent and registers it for the entrance
     * animation.
     */
    private void addNavButton(LinearLayout parent, String text, String iconPath, View.OnClickListener listener) {
        Context context = requireContext();
        FrameLayout btnWrapper = new FrameLayout(context);
        // Each button is 50 high with 6 above and 6 below, so one row takes 62 and the eight
        // buttons take 496.
        LinearLayout.LayoutParams wrapperLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50);
        wrapperLp.setMargins(0, 6, 0, 6);
        btnWrapper.setLayoutParams(wrapperLp);
        ShapeDrawable btnBg = new ShapeDrawable();
        btnBg.setShape(ShapeDrawable.RECTANGLE);
        btnBg.setColor(0x1AFFFFFF);
        btnBg.setCornerRadius(10f);
        btnWrapper.setBackground(btnBg);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(20, 0, 20, 0);

        ImageDrawable icon = new ImageDrawable("citrus", "startscreen/" + iconPath + ".png");
        // setCompoundDrawables draws with the drawable's own bounds, so the icon is given a 24×24
        // box here first.
        icon.setBounds(0, 0, 24, 24);
        TextView tv = new TextView(context);
        tv.setText(text);
        setFixedTextSize(tv, 36f);
        tv.setTextColor(0xFFFFFFFF);
        tv.setCompoundDrawables(icon, null, null, null);
        tv.setCompoundDrawablePadding(16);
        content.addView(tv);
        btnWrapper.addView(content);

        btnWrapper.setClickable(true);
        btnWrapper.setFocusable(true);
        btnWrapper.setOnClickListener(listener);

        // On enter, the button slides dp(15) to the right and its background brightens; on exit,
        // both are reversed. Each animator starts from a fixed value, so a quick re-entry snaps
        // back to 0 before sliding. Returning true consumes the two handled events.
        btnWrapper.setOnHoverListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, 0f, dp(15));
                animator.setDuration(250);
                animator.setInterpolator(MotionEasingUtils.LINEAR_OUT_SLOW_IN);
                animator.start();
                btnBg.setColor(0x33FFFFFF);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, dp(15), 0f);
                animator.setDuration(250);
                animator.setInterpolator(MotionEasingUtils.LINEAR_OUT_SLOW_IN);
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
     * Hides each registered view and moves it 40 dp to one side, then fades and slides it back to
     * rest over 1000 ms. Each view's start is delayed 80 ms more than the one before.
     */
    private void animateEntrance() {
        long delay = 200;
        for (View v : mStaggeredViews) {
            v.setAlpha(0f);
            // The default start is on the left; only views whose FrameLayout gravity contains
            // RIGHT start from the right. Nav buttons carry LinearLayout params, so they always
            // come from the left.
            float startX = -dp(40);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // right-aligned views slide in from the right
            if (lp instanceof FrameLayout.LayoutParams flp && (flp.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                startX = dp(40);
            }
            v.setTranslationX(startX);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f);
            ObjectAnimator trans = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, startX, 0f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(alpha, trans);
            set.setDuration(1000);
            set.setStartDelay(delay);
            set.setInterpolator(MotionEasingUtils.MOTION_EASING_EMPHASIZED_DECELERATE);
            set.start();
            // With 14 registered views, the logo starts at 200 ms, the title at 280 ms, the eight
            // buttons from 360 to 920 ms, and the wallpaper picker last at 1240 ms.
            delay += 80;
        }
    }

    /**
     * Requests the news JSON on the common pool and, when "success" is true, posts a rebuild of
     * the news cards to the UI thread. Any exception during the request or parsing is logged, and
     * the panel keeps its current content.
     */
    private void fetchNews() {
        CompletableFuture.runAsync(() -> {
            try {
                HttpClient client = HttpClient.newHttpClient();
                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(Client.backend("https://api.example/news")))
                        .build();
                HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
                JsonObject json = new Gson().fromJson(response.body(), JsonObject.class);
                // Nothing is posted when "success" is false, so the panel stays as it was.
                if (json.get("success").getAsBoolean()) {
                    JsonArray array = json.getAsJsonArray("news");
                    MuiModApi.postToUiThread(() -> {
                        // The menu may have closed while the news was fetched.
                        if (mNewsContainer == null || getContext() == null) return;
                        // Clearing first makes the posted rebuild replace the old cards instead of
                        // adding to them.
                        mNewsContainer.removeAllViews();
                        for (JsonElement element : array) {
                            JsonObject obj = element.getAsJsonObject();
                            mNewsContainer.addView(createNewsCard(
                                    obj.get("title").getAsString(),
                                    obj.get("content").getAsString(),
                                    obj.get("date").getAsString()
                            ));
                        }
                    });
                }
            } catch (Exception e) {
                Client.logger.error("Error while fetching news", e);
            }
        });
    }

    /**
     * Builds one rounded card with title, date and body stacked vertically; 15 px below each card
     * separates it from the next one.
     */
    private View createNewsCard(String title, String content, String date) {
        LinearLayout card = new LinearLayout(requireContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(12, 12, 12, 12);
        LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLp.setMargins(0, 0, 0, 15);
        card.setLayoutParams(cardLp);
        ShapeDrawable cardBg = new ShapeDrawable();
        cardBg.setShape(ShapeDrawable.RECTANGLE);
        cardBg.setColor(0x26FFFFFF);
        cardBg.setCornerRadius(8f);
        card.setBackground(cardBg);

        TextView titleTv = new TextView(requireContext());
        titleTv.setText(title);
        setFixedTextSize(titleTv, 33f);
        titleTv.setTextColor(0xFFFFFFFF);
        titleTv.getPaint().setTextStyle(1);
        card.addView(titleTv);

        TextView dateTv = new TextView(requireContext());
        dateTv.setText(date);
        setFixedTextSize(dateTv, 22f);
        dateTv.setTextColor(0x88FFFFFF);
        dateTv.setPadding(0, 2, 0, 6);
        card.addView(dateTv);

        TextView contentTv = new TextView(requireContext());
        // The body is rendered from Markdown; size and colour are applied afterwards, on the same
        // TextView.
        Markflow.create(requireContext()).setMarkdown(contentTv, content);
        setFixedTextSize(contentTv, 30f);
        contentTv.setTextColor(0xCCFFFFFF);
        card.addView(contentTv);

        return card;
    }

    /**
     * Multiplies by display density and truncates toward zero, so dp(15) at a density of 1.5 gives
     * 22, not 23.
     */
    private int dp(int value) {
        return (int) (value * requireContext().getResources().getDisplayMetrics().density);
    }

    public boolean isPauseScreen() { return false; }

    public boolean shouldBlurBackground() {
        return false;
    }

    public boolean hasDefaultBackground() {
        return false;
    }

    /**
     * Posts a callback on every animation frame that moves the background opposite to the mouse,
     * by at most dp(20) on each axis. It stops re-posting itself once the view is gone, detached
     * or the fragment is no longer added.
     */
    private void startParallaxLoop() {
        if (mBackgroundView == null) return;
        mBackgroundView.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                // Returning here without re-posting is the only way the loop ends.
                if (mBackgroundView == null || !mBackgroundView.isAttachedToWindow() || !isAdded()) return;
                class_310 mc = class_310.method_1551();
                double mouseX = mc.field_1729.method_1603();
                double mouseY = mc.field_1729.method_1604();
                int width = mc.method_22683().method_4480();
                int height = mc.method_22683().method_4507();
                // A zero width or height would divide by zero, so that frame skips the move but
                // keeps the loop going.
                if (width > 0 && height > 0) {
                    float maxMove = dp(20);
                    // With a width of 1920 and the mouse at x 1440, (1440 − 960) / 960 = 0.5, so
                    // at density 1 the move is 10 and the background shifts 10 to the left. At 1.1
                    // scale a 1920-wide view already reaches 96 past each edge, more than that 20
                    // at most.
                    float moveX = (float) ((mouseX - (width / 2.0)) / (width / 2.0) * maxMove);
                    float moveY = (float) ((mouseY - (height / 2.0)) / (height / 2.0) * maxMove);
                    mBackgroundView.setTranslationX(-moveX);
                    mBackgroundView.setTranslationY(-moveY);
                }
                // Re-posting the same Runnable keeps one callback per frame rather than piling up
                // more.
                mBackgroundView.postOnAnimation(this);
            }
        });
    }

    /**
     * Fills only layer 1, which is the visible layer at creation; null data leaves it without an
     * image and no fade follows.
     */
    private void loadInitialWallpaper(String wallpaper) {
        WallpaperManager.loadWallpaperWithData(wallpaper, imageData -> {
            if (imageData != null) {
                MuiModApi.postToUiThread(() -> {
                    mBackground1Drawable.setImageData(imageData);
                    mBackgroundView1.invalidate();
                });
            }
        });
    }

    /**
     * Shows the options at once if the list is already loaded; otherwise shows a "Loading
     * wallpapers..." line and swaps it for the options once WallpaperManager reports the list as
     * loaded.
     */
    private void populateWallpaperOptions(ScrollView wpScroll) {
        Context context = requireContext();
        if (WallpaperManager.isWallpapersListLoaded()) {
            addWallpaperOptionsToContainer(context, wpScroll);
        } else {
            TextView loadingTv = new TextView(context);
            loadingTv.setText("Loading wallpapers...");
            setFixedTextSize(loadingTv, 24f);
            loadingTv.setTextColor(0x88FFFFFF);
            loadingTv.setPadding(dp(10), dp(6), dp(10), dp(6));
            mWpOptionsContainer.addView(loadingTv);
            // The callback may come from another thread, so the swap is posted to the UI thread.
            WallpaperManager.onWallpapersLoaded(() -> {
                MuiModApi.postToUiThread(() -> {
                    if (getContext() == null) return; // the menu closed before the list came
                    mWpOptionsContainer.removeAllViews();
                    addWallpaperOptionsToContainer(context, wpScroll);
                });
            });
        }
    }

    /**
     * Adds one clickable row per available wallpaper name; an empty list adds nothing.
     */
    private void addWallpaperOptionsToContainer(Context context, ScrollView wpScroll) {
        List<String> wallpapers = WallpaperManager.getAvailableWallpapers();
        for (String wp : wallpapers) {
            TextView option = new TextView(context);
            option.setText(wp);
            setFixedTextSize(option, 24f);
            option.setTextColor(0xFFFFFFFF);
            option.setPadding(dp(10), dp(6), dp(10), dp(6));
            option.setClickable(true);
            option.setOnClickListener(v_opt -> {
                // A pick stores and saves the name, updates the label, starts the cross-fade and
                // closes the dropdown.
                ConfigManager.config.mainmenuWallpaper = wp;
                ConfigManager.save();
                mCurrentWpTv.setText(wp);
                updateBackground(wp);
                wpScroll.setVisibility(View.GONE);
            });
            // The hover highlight returns false, so the hover event is not consumed.
            option.setOnHoverListener((v_opt, event) -> {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    option.setBackground(new ColorDrawable(0x33FFFFFF));
                } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    option.setBackground(null);
                }
                return false;
            });
            mWpOptionsContainer.addView(option);
        }
    }

    /**
     * Cancelling the infinite pulse stops its updates to the background view once the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBgPulseX != null) mBgPulseX.cancel();
        if (mBgPulseY != null) mBgPulseY.cancel();
    }

    /**
     * Flips mIsUsingView1, loads into the hidden layer, then cross-fades both layers over 800 ms.
     * The fade runs even when the data is null, so the hidden layer's old image or blank is shown.
     */
    private void updateBackground(String wallpaper) {
        View activeView = mIsUsingView1 ? mBackgroundView1 : mBackgroundView2;
        View nextView = mIsUsingView1 ? mBackgroundView2 : mBackgroundView1;
        // The targets are captured and the flag flipped now, so a second pick before this load
        // finishes targets the other layer.
        CdnTextureDrawable nextDrawable = mIsUsingView1 ? mBackground2Drawable : mBackground1Drawable;
        mIsUsingView1 = !mIsUsingView1;

        WallpaperManager.loadWallpaperWithData(wallpaper, imageData -> {
            MuiModApi.postToUiThread(() -> {
                if (imageData != null) {
                    nextDrawable.setImageData(imageData);
                    nextView.invalidate();
                }
                // Both fades start from fixed values, so the incoming layer always goes from 0 to
                // 1 and the outgoing one from 1 to 0, whatever their alpha was before.
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(nextView, View.ALPHA, 0f, 1f);
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(activeView, View.ALPHA, 1f, 0f);
                fadeIn.setDuration(800);
                fadeOut.setDuration(800);
                fadeIn.start();
                fadeOut.start();
            });
        });
    }

    /**
     * Animated show or hide of the dropdown: show makes it visible and eases it in from dp(10)
     * above over 250 ms; hide plays the reverse and sets GONE only after the 250 ms have passed.
     */
    private void toggleWallpaperDropdown(ScrollView wpScroll, boolean show) {
        if (show) {
            wpScroll.setVisibility(View.VISIBLE);
            wpScroll.setAlpha(0f);
            wpScroll.setTranslationY(-dp(10));
            ObjectAnimator.ofFloat(wpScroll, View.ALPHA, 0f, 1f).setDuration(250).start();
            ObjectAnimator.ofFloat(wpScroll, View.TRANSLATION_Y, -dp(10), 0f).setDuration(250).start();
        } else {
            ObjectAnimator.ofFloat(wpScroll, View.ALPHA, 1f, 0f).setDuration(250).start();
            ObjectAnimator.ofFloat(wpScroll, View.TRANSLATION_Y, 0f, -dp(10)).setDuration(250).start();
            // The delayed executor runs on a pool thread, so setting the visibility is posted back
            // to the UI thread.
            CompletableFuture.delayedExecutor(250, TimeUnit.MILLISECONDS).execute(() -> {
                MuiModApi.postToUiThread(() -> wpScroll.setVisibility(View.GONE));
            });
        }
    }
}
