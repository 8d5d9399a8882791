/*
 * Modern UI fragment with a wallpaper backdrop, a left panel holding a search box and navigation,
 * and two scrolling panels on the right: an editor for the player's own bio and links, and a
 * results area. onCreateView fills the editor with a placeholder from the session, then replaces
 * it when ProfileManager.getOwnProfile answers. Saving, searching and opening a profile each go
 * through ProfileManager, and each answer is posted back with MuiModApi.postToUiThread before any
 * view is touched. mResultsContainer holds either the result cards or one opened profile, and
 * mLastResults lets the back button rebuild the list without a new request. Index i of LINK_NAMES,
 * mLinkInputs, links() and setLinks() always refers to the same link.
 */
package de.pelsavo.citrus.gui;

import de.pelsavo.citrus.managers.ConfigManager;
import de.pelsavo.citrus.managers.ProfileManager;
import de.pelsavo.citrus.managers.WallpaperManager;
import de.pelsavo.citrus.utils.texture.CdnTextureDrawable;
import de.pelsavo.citrus.utils.toasts.CustomToast;

import icyllis.modernui.core.Context;
import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.graphics.drawable.ImageDrawable;
import icyllis.modernui.graphics.drawable.ShapeDrawable;
import icyllis.modernui.mc.MuiModApi;
import icyllis.modernui.mc.ScreenCallback;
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

import java.util.List;
import java.util.UUID;

import net.minecraft.class_310;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Profile screen: edit and save the player's own bio and links, search other players' profiles
 * and view one read-only. Same look and font handling as FriendsFragment.
 */
public class ProfileScreen extends Fragment implements ScreenCallback {

    /** Link labels, in the order of links() and setLinks(). */
    static final String[] LINK_NAMES = {"Discord", "Twitter", "YouTube", "Twitch", "Instagram", "GitHub", "Website"};

    /** The own profile as last loaded or saved; an empty one until getOwnProfile answers. */
    ProfileManager.PlayerProfile mOwnProfile;
    /**
     * Heading over the editor; showOwnProfile sets it, showing Unknown when the profile has no
     * name.
     */
    TextView mOwnNameView;
    EditText mBioInput;
    /**
     * One input per entry of LINK_NAMES, filled in onCreateView in the same index order.
     */
    final EditText[] mLinkInputs = new EditText[LINK_NAMES.length];
    EditText mSearchInput;
    /** Holds the search results, or the profile opened from them. */
    LinearLayout mResultsContainer;
    /**
     * Starts empty, so the first showResults shows the empty state. Only a search reply replaces
     * it, and the back button in showProfile redraws from it.
     */
    List<ProfileManager.SearchResult> mLastResults = List.of();

    /**
     * Read each time a text size is set, so sizes follow the scale at the moment a view is built
     * and are not updated later.
     */
    private float getGuiScale() {
        return (float) class_310.method_1551().method_22683().method_4495();
    }

    /**
     * Divides the wanted size by the GUI scale: at a scale of 3.0, 96 becomes a text size of 32;
     * at 2.0 it becomes 48.
     */
    private void setFixedTextSize(TextView tv, float pixels) {
        tv.setTextSize(pixels / getGuiScale());
    }

    /**
     * Builds the whole view tree on each call and reassigns the view fields, so the other methods
     * work on the views from the latest call.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable DataSet savedInstanceState) {
        Context context = requireContext();

        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Wallpaper background, as in FriendsFragment (without the pulse).
        View background = new View(context);
        background.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CdnTextureDrawable backgroundDrawable = new CdnTextureDrawable();
        background.setBackground(backgroundDrawable);
        root.addView(background);
        // A missing or empty wallpaper setting falls back to default.png.
        String wallpaper = ConfigManager.config.mainmenuWallpaper;
        if (wallpaper == null || wallpaper.isEmpty()) wallpaper = "default.png";
        // The image data goes through postToUiThread, so the drawable is changed only on the UI
        // thread, whichever thread the loader calls back on.
        WallpaperManager.loadWallpaperWithData(wallpaper, imageData ->
                MuiModApi.postToUiThread(() -> backgroundDrawable.setImageData(imageData)));

        // === Left panel: title, search, navigation ===
        LinearLayout leftPanel = new LinearLayout(context);
        leftPanel.setOrientation(LinearLayout.VERTICAL);
        // 300 wide and 60 from the left edge; these values do not go through dp(), unlike the
        // paddings below.
        FrameLayout.LayoutParams leftPanelLp = new FrameLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftPanelLp.gravity = Gravity.CENTER_VERTICAL;
        leftPanelLp.setMargins(60, 0, 0, 0);
        leftPanel.setLayoutParams(leftPanelLp);

        TextView title = new TextView(context);
        title.setText("PROFILES");
        setFixedTextSize(title, 96);
        title.getPaint().setTextStyle(1);
        title.setTextColor(0xFFFFFFFF);
        leftPanel.addView(title);

        TextView subtitle = new TextView(context);
        subtitle.setText("Your profile and other players'");
        setFixedTextSize(subtitle, 32);
        subtitle.setTextColor(0xCCFFFFFF);
        subtitle.setPadding(0, 0, 0, dp(30));
        leftPanel.addView(subtitle);

        leftPanel.addView(createLabel(context, "Search Profiles"));
        mSearchInput = createInput(context, "Enter player name...", true);
        leftPanel.addView(mSearchInput);

        // Search reads the query from mSearchInput at the moment of the click.
        addNavButton(leftPanel, "Search", "multiplayer_icon", v -> search());
        // The screen change is queued with execute on class_310.method_1551() rather than called
        // directly from the click handler; the new main menu has no parent screen.
        addNavButton(leftPanel, "Back to Menu", "door_icon", v ->
                class_310.method_1551().execute(() ->
                        class_310.method_1551().method_1507(MuiModApi.get().createScreen(new MainMenuScreen(), null, null))));
        root.addView(leftPanel);

        // === Right side: own profile editor and search results ===
        LinearLayout rightPanel = new LinearLayout(context);
        rightPanel.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams rightPanelLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the right edge 60 in, centered vertically, with the two panels side by side.
        rightPanelLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        rightPanelLp.setMargins(0, 0, 60, 0);
        rightPanel.setLayoutParams(rightPanelLp);

        LinearLayout ownList = new LinearLayout(context);
        ownList.setOrientation(LinearLayout.VERTICAL);
        mOwnNameView = new TextView(context);
        setFixedTextSize(mOwnNameView, 36);
        mOwnNameView.setTextColor(0xFFFFFFFF);
        mOwnNameView.setPadding(0, 0, 0, dp(8));
        ownList.addView(mOwnNameView);
        ownList.addView(createLabel(context, "Bio"));
        mBioInput = createInput(context, "Tell others about yourself...", false);
        ownList.addView(mBioInput);
        // For each link name, a label and an input are added, and the input fills mLinkInputs at
        // the same index.
        for (int i = 0; i < LINK_NAMES.length; i++) {
            ownList.addView(createLabel(context, LINK_NAMES[i]));
            mLinkInputs[i] = createInput(context, LINK_NAMES[i] + "...", true);
            ownList.addView(mLinkInputs[i]);
        }
        TextView saveBtn = createSmallActionButton(context, "Save", 0xFF5CB85C);
        saveBtn.setOnClickListener(v -> saveProfile());
        ownList.addView(saveBtn);

        // The editor panel is fixed at 360 by 450, with a dp(20) gap before the results panel;
        // taller content scrolls inside it.
        LinearLayout ownPanel = createPanel(context, "MY PROFILE", 0xFF55FF55, ownList);
        LinearLayout.LayoutParams ownPanelLp = new LinearLayout.LayoutParams(360, 450);
        ownPanelLp.setMargins(0, 0, dp(20), 0);
        ownPanel.setLayoutParams(ownPanelLp);
        rightPanel.addView(ownPanel);

        mResultsContainer = new LinearLayout(context);
        mResultsContainer.setOrientation(LinearLayout.VERTICAL);
        // Results use the same 450 height at 320 wide, with mResultsContainer as the scrolling
        // content.
        LinearLayout resultsPanel = createPanel(context, "RESULTS", 0xFFFFD700, mResultsContainer);
        resultsPanel.setLayoutParams(new LinearLayout.LayoutParams(320, 450));
        rightPanel.addView(resultsPanel);
        root.addView(rightPanel);

        // The editor gets a placeholder before the request returns. The results area shows either
        // the empty state or results kept from an earlier search on this instance.
        showOwnProfile(null);
        showResults(mLastResults);
        // A null answer shows the placeholder again. If the future completes exceptionally,
        // thenAccept's action does not run and the placeholder stays.
        ProfileManager.getOwnProfile().thenAccept(profile -> MuiModApi.postToUiThread(() -> showOwnProfile(profile)));

        return root;
    }

    /** Fills the editor from the profile; null means there is none yet, so an empty one is shown. */
    void showOwnProfile(@Nullable ProfileManager.PlayerProfile profile) {
        // With no profile, a new one is made from the session's UUID string and name, or with both
        // null when there is no session, so mOwnProfile is never null after this method.
        if (profile == null) {
            var session = class_310.method_1551().method_1548();
            profile = session != null
                    ? new ProfileManager.PlayerProfile(session.method_44717().toString(), session.method_1676())
                    : new ProfileManager.PlayerProfile(null, null);
        }
        // saveProfile copies the UUID and name from this field, so it must be set before a save.
        mOwnProfile = profile;
        mOwnNameView.setText(profile.playerName != null ? profile.playerName : "Unknown");
        mBioInput.setText(orEmpty(profile.bio));
        String[] links = links(profile);
        // links() returns seven entries, matching the seven inputs; null links become empty
        // fields.
        for (int i = 0; i < links.length; i++) {
            mLinkInputs[i].setText(orEmpty(links[i]));
        }
    }

    /** Sends the bio and links as they stand in the editor; a toast tells the outcome. */
    void saveProfile() {
        // Besides the constructor's UUID and name, only the bio and the seven links are set on the
        // copy that is sent.
        ProfileManager.PlayerProfile updated = new ProfileManager.PlayerProfile(mOwnProfile.uuid, mOwnProfile.playerName);
        // Trimmed, so an empty field is sent as an empty string rather than null.
        updated.bio = mBioInput.getText().toString().trim();
        String[] links = new String[mLinkInputs.length];
        for (int i = 0; i < links.length; i++) {
            links[i] = mLinkInputs[i].getText().toString().trim();
        }
        setLinks(updated, links);

        // The future yields null for success or an error message otherwise. mOwnProfile is
        // replaced only on success, and the fields keep what was typed either way.
        ProfileManager.updateProfile(updated).thenAccept(error -> MuiModApi.postToUiThread(() -> {
            if (error == null) {
                mOwnProfile = updated;
                CustomToast.sendCustomToast("Saved", 0xFF55FF55, "Your profile was updated", 0xFFBBBBBB);
            } else {
                CustomToast.sendCustomToast("Error", 0xFFFF5555, error, 0xFFFFFFFF);
            }
        }));
    }

    void search() {
        String query = mSearchInput.getText().toString().trim();
        // A query that is empty after trimming stops here with a toast and sends no request.
        if (query.isEmpty()) {
            CustomToast.sendCustomToast("Error", 0xFFFF5555, "Please enter a search term", 0xFFFFFFFF);
            return;
        }
        // The reply replaces mLastResults before the redraw, so a later back button shows this
        // search.
        ProfileManager.searchProfiles(query).thenAccept(results -> MuiModApi.postToUiThread(() -> {
            mLastResults = results;
            showResults(results);
        }));
    }

    /**
     * Clears the container first, so an opened profile or older results disappear. Each result
     * becomes a clickable card with its name and, when not blank, its bio.
     */
    private void showResults(List<ProfileManager.SearchResult> results) {
        Context context = requireContext();
        mResultsContainer.removeAllViews();
        if (results.isEmpty()) {
            mResultsContainer.addView(createEmptyState(context, "No profiles", "Search for a player on the left"));
            return;
        }
        for (ProfileManager.SearchResult result : results) {
            LinearLayout card = createCard(context);
            card.addView(createText(context, result.playerName != null ? result.playerName : "Unknown", 30, 0xFFFFFFFF));
            if (result.bio != null && !result.bio.isBlank()) {
                card.addView(createText(context, result.bio, 22, 0x88FFFFFF));
            }
            card.setClickable(true);
            // The lambda keeps this result, so each card opens its own entry.
            card.setOnClickListener(v -> openProfile(result));
            mResultsContainer.addView(card);
        }
    }

    /** Fetches the result's profile and shows it read-only in place of the results. */
    void openProfile(ProfileManager.SearchResult result) {
        UUID uuid;
        try {
            // UUID.fromString throws IllegalArgumentException on a malformed string and
            // NullPointerException on null. Both are caught as RuntimeException, and only a toast
            // is shown.
            uuid = UUID.fromString(result.uuid);
        } catch (RuntimeException e) {
            CustomToast.sendCustomToast("Error", 0xFFFF5555, "Invalid profile", 0xFFFFFFFF);
            return;
        }
        // A null answer keeps the current results and shows a toast; otherwise the profile
        // replaces them.
        ProfileManager.getProfile(uuid).thenAccept(profile -> MuiModApi.postToUiThread(() -> {
            if (profile == null) {
                CustomToast.sendCustomToast("Error", 0xFFFF5555, "Profile not found", 0xFFFFFFFF);
            } else {
                showProfile(profile);
            }
        }));
    }

    /**
     * Replaces the results with one read-only card and a button back to the list; the list itself
     * stays in mLastResults.
     */
    private void showProfile(ProfileManager.PlayerProfile profile) {
        Context context = requireContext();
        mResultsContainer.removeAllViews();
        LinearLayout card = createCard(context);
        card.addView(createText(context, profile.playerName != null ? profile.playerName : "Unknown", 36, 0xFFFFFFFF));
        boolean hasBio = profile.bio != null && !profile.bio.isBlank();
        card.addView(createText(context, hasBio ? profile.bio : "No bio yet", 24, hasBio ? 0xCCFFFFFF : 0x55FFFFFF));
        String[] links = links(profile);
        for (int i = 0; i < links.length; i++) {
            // Null or blank links are skipped. Each link shown is labelled by the LINK_NAMES entry
            // at its index; for example, index 5 gives GitHub: followed by the value.
            if (links[i] != null && !links[i].isBlank()) {
                card.addView(createText(context, LINK_NAMES[i] + ": " + links[i], 24, 0xFF4A90D9));
            }
        }
        // The fallback note depends on hasSocialLinks, not on the loop above.
        if (!profile.hasSocialLinks()) {
            card.addView(createText(context, "No social links", 24, 0x55FFFFFF));
        }
        mResultsContainer.addView(card);

        TextView backBtn = createSmallActionButton(context, "Back to Results", 0xFF4A90D9);
        // Rebuilds the list from mLastResults without a new request.
        backBtn.setOnClickListener(v -> showResults(mLastResults));
        mResultsContainer.addView(backBtn);
    }

    /**
     * The order must match LINK_NAMES: Discord first, Website last.
     */
    private static String[] links(ProfileManager.PlayerProfile p) {
        return new String[]{p.discord, p.twitter, p.youtube, p.twitch, p.instagram, p.github, p.website};
    }

    /**
     * Expects at least seven entries in LINK_NAMES order; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void setLinks(ProfileManager.PlayerProfile p, String[] links) {
        p.discord = links[0];
        p.twitter = links[1];
        p.youtube = links[2];
        p.twitch = links[3];
        p.instagram = links[4];
        p.github = links[5];
        p.website = links[6];
    }

    private static String orEmpty(String s) {
        return s != null ? s : "";
    }

    /** A titled, rounded panel whose content scrolls below the title. */
    private LinearLayout createPanel(Context context, String title, int titleColor, View content) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(dp(16), dp(16), dp(16), dp(16));
        ShapeDrawable panelBg = new ShapeDrawable();
        panelBg.setShape(ShapeDrawable.RECTANGLE);
        panelBg.setColor(0x33000000);
        panelBg.setCornerRadius(dp(16));
        panel.setBackground(panelBg);

        TextView titleTv = createText(context, title, 48, titleColor);
        titleTv.getPaint().setTextStyle(1);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setPadding(0, 0, 0, dp(12));
        panel.addView(titleTv);

        ScrollView scrollView = new ScrollView(context);
        // A height of 0 with weight 1 makes the scroll view take whatever height the panel has
        // left below the title.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        scrollView.setScrollBarSize(dp(6));
        scrollView.addView(content);
        panel.addView(scrollView);
        return panel;
    }

    /**
     * Full width with a dp(8) gap below, so stacked cards stay apart.
     */
    private LinearLayout createCard(Context context) {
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
        return card;
    }

    /**
     * A centered title and subtitle, shown when there are no results.
     */
    private View createEmptyState(Context context, String title, String subtitle) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(dp(16), dp(40), dp(16), dp(40));
        TextView titleTv = createText(context, title, 32, 0x88FFFFFF);
        titleTv.setGravity(Gravity.CENTER);
        container.addView(titleTv);
        TextView subtitleTv = createText(context, subtitle, 24, 0x55FFFFFF);
        subtitleTv.setGravity(Gravity.CENTER);
        container.addView(subtitleTv);
        return container;
    }

    /**
     * All text here goes through setFixedTextSize, so the pixels argument is divided by the GUI
     * scale.
     */
    private TextView createText(Context context, String text, float pixels, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        setFixedTextSize(tv, pixels);
        tv.setTextColor(color);
        return tv;
    }

    private TextView createLabel(Context context, String text) {
        TextView label = createText(context, text, 28, 0x88FFFFFF);
        label.setPadding(0, dp(4), 0, dp(4));
        return label;
    }

    /**
     * singleLine false is passed only for the bio, so only that input can span several lines.
     */
    private EditText createInput(Context context, String hint, boolean singleLine) {
        EditText input = new EditText(context);
        input.setHint(hint);
        setFixedTextSize(input, 32);
        input.setTextColor(0xFFFFFFFF);
        input.setHintTextColor(0x66FFFFFF);
        input.setPadding(dp(16), dp(12), dp(16), dp(12));
        input.setSingleLine(singleLine);
        ShapeDrawable inputBg = new ShapeDrawable();
        inputBg.setShape(ShapeDrawable.RECTANGLE);
        inputBg.setColor(0x26FFFFFF);
        inputBg.setCornerRadius(dp(10));
        input.setBackground(inputBg);
        LinearLayout.LayoutParams inputLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputLp.setMargins(0, 0, 0, dp(8));
        input.setLayoutParams(inputLp);
        return input;
    }

    /**
     * Adds a full-width button of fixed height 56 with an icon left of its text; its rounded
     * background brightens while hovered.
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

        // The icon comes from the citrus namespace under startscreen: door_icon gives
        // startscreen/door_icon.png, drawn at 24 by 24.
        ImageDrawable icon = new ImageDrawable("citrus", "startscreen/" + iconPath + ".png");
        icon.setBounds(0, 0, 24, 24);
        TextView tv = createText(context, text, 36, 0xFFFFFFFF);
        tv.setCompoundDrawables(icon, null, null, null);
        tv.setCompoundDrawablePadding(16);
        content.addView(tv);
        btnWrapper.addView(content);

        btnWrapper.setClickable(true);
        btnWrapper.setFocusable(true);
        btnWrapper.setOnClickListener(listener);
        // Hover enter and hover exit swap the background color; returning false leaves the event
        // unconsumed.
        btnWrapper.setOnHoverListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                btnBg.setColor(0x33FFFFFF);
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                btnBg.setColor(0x1AFFFFFF);
            }
            return false;
        });
        parent.addView(btnWrapper);
    }

    /**
     * A rounded, padded label used as a button; callers set the click listener.
     */
    private TextView createSmallActionButton(Context context, String text, int color) {
        TextView btn = createText(context, text, 24, 0xFFFFFFFF);
        btn.setPadding(dp(14), dp(6), dp(14), dp(6));
        btn.setGravity(Gravity.CENTER);
        ShapeDrawable bg = new ShapeDrawable();
        bg.setShape(ShapeDrawable.RECTANGLE);
        bg.setColor(color);
        bg.setCornerRadius(dp(6));
        btn.setBackground(bg);
        btn.setClickable(true);
        return btn;
    }

    /**
     * Multiplies by the display density and truncates: at density 1.5, dp(16) is 24 and dp(7) is
     * 10.
     */
    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * All three ScreenCallback answers are false: the game is not paused, the background is not
     * blurred and no default background is drawn.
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
