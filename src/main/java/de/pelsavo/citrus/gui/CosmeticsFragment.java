/*
 * Builds a cosmetics menu as a Modern UI fragment: a centered panel with a sidebar of two tab
 * buttons beside a content area that each tab rebuilds from scratch. onCreateView loads HudConfig,
 * builds the layout, keeps the content area and both buttons in fields, then opens the capes tab.
 * showCapesTab and showWingsTab clear contentArea, mark their own button through
 * updateButtonStates, and fill a scrolling grid of three tiles per row. Cape tiles call
 * CapeHandler, while wing tiles and the visibility switch go through ClientWingManager, keyed by
 * the local player's UUID. Every size passes through dp, which scales by display density.
 */
package de.pelsavo.citrus.gui;

import de.pelsavo.citrus.cosmetics.capes.CapeHandler;
import de.pelsavo.citrus.cosmetics.wings.ClientWingManager;
import de.pelsavo.citrus.cosmetics.wings.WingType;
import de.pelsavo.citrus.draggui.HudConfig;

import icyllis.modernui.core.Context;
import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.graphics.drawable.ImageDrawable;
import icyllis.modernui.graphics.drawable.ShapeDrawable;
import icyllis.modernui.util.DataSet;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.LayoutInflater;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.Button;
import icyllis.modernui.widget.FrameLayout;
import icyllis.modernui.widget.ImageView;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.ScrollView;
import icyllis.modernui.widget.Switch;
import icyllis.modernui.widget.TextView;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_310;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CosmeticsFragment extends Fragment {

    /**
     * Holds the body of the current tab. Both tab methods remove its children before adding their
     * own, so only one tab is shown at a time. It is set in onCreateView, so neither tab method
     * may run before that.
     */
    private LinearLayout contentArea;
    /**
     * Reassigned each time the capes tab is built, so cape click handlers always write to the
     * title that is on screen.
     */
    private TextView contentTitle;
    private Button capesButton;
    private Button wingsButton;
    /**
     * One drawable shared by both sidebar buttons; updateButtonStates hands it to the active
     * button and clears the other's background.
     */
    private ShapeDrawable highlighted;

    /**
     * Builds the tree wrapper, then mainLayout, then sidebar and contentArea. The fields must all
     * be set before the showCapesTab call at the end, because that call uses contentArea, both
     * buttons and highlighted.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable DataSet savedInstanceState) {
        Context context = requireContext();
        HudConfig.load();

        FrameLayout wrapper = new FrameLayout(context);
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // A fixed 1200 by 800 dp panel, centered in the full-size wrapper by gravity; at density 2
        // that is 2400 by 1600 pixels.
        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(dp(1200), dp(800));
        mainParams.gravity = Gravity.CENTER;
        mainLayout.setLayoutParams(mainParams);

        int padding = dp(10);
        mainLayout.setPadding(padding, padding, padding, padding);

        // Translucent dark rectangle with a grey stroke; the first two channels of each colour are
        // alpha in this ARGB form.
        ShapeDrawable background = new ShapeDrawable();
        background.setShape(ShapeDrawable.RECTANGLE);
        background.setColor(0x50000000);
        background.setCornerRadius(20);
        background.setStroke(dp(10), 0x305D5B5F);
        background.setCornerRadii(dp(20), 20, dp(20), 20);
        mainLayout.setBackground(background);

        LinearLayout sidebar = new LinearLayout(context);
        sidebar.setOrientation(LinearLayout.VERTICAL);
        sidebar.setPadding(dp(16), dp(16), dp(16), dp(16));
        // The sidebar has a fixed 200 dp width and fills the panel's height.
        LinearLayout.LayoutParams sidebarParams = new LinearLayout.LayoutParams(
                dp(200), ViewGroup.LayoutParams.MATCH_PARENT
        );
        sidebar.setLayoutParams(sidebarParams);

        ShapeDrawable sidebarBackground = new ShapeDrawable();
        sidebarBackground.setShape(ShapeDrawable.RECTANGLE);
        sidebarBackground.setColor(0x80000000);
        sidebarBackground.setCornerRadii(10, 10, 10, 10);
        sidebar.setBackground(sidebarBackground);

        TextView sidebarTitle = new TextView(context);
        sidebarTitle.setText("Menu");
        sidebarTitle.setTextSize(20);
        sidebarTitle.setTextColor(0xFFFFFFFF);
        sidebarTitle.setPadding(dp(8), dp(8), dp(8), dp(16));
        sidebar.addView(sidebarTitle);

        // Built once here and reused, so switching tabs only moves this drawable between the
        // buttons.
        highlighted = new ShapeDrawable();
        highlighted.setShape(ShapeDrawable.RECTANGLE);
        highlighted.setColor(0x40FFFFFF);
        highlighted.setCornerRadius(dp(5));

        capesButton = new Button(context);
        capesButton.setText("Capes");
        capesButton.setTextColor(0xFFFFFFFF);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp(40)
        );
        buttonParams.setMargins(0, dp(4), 0, dp(4));
        capesButton.setLayoutParams(buttonParams);
        // Each click rebuilds the capes tab, even when it is already showing.
        capesButton.setOnClickListener(v -> showCapesTab());
        sidebar.addView(capesButton);


        wingsButton = new Button(context);
        wingsButton.setText("Wings");
        wingsButton.setTextColor(0xFFFFFFFF);
        wingsButton.setOnClickListener(v -> showWingsTab());
        LinearLayout.LayoutParams wingsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp(40)
        );
        wingsParams.setMargins(0, dp(4), 0, dp(4));
        wingsButton.setLayoutParams(wingsParams);
        sidebar.addView(wingsButton);


        mainLayout.addView(sidebar);

        // Width 0 with weight 1 gives the content area all the horizontal space left after the 200
        // dp sidebar and the panel padding.
        contentArea = new LinearLayout(context);
        contentArea.setOrientation(LinearLayout.VERTICAL);
        contentArea.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f
        ));
        mainLayout.addView(contentArea);

        wrapper.addView(mainLayout);
        // The capes tab is the default; this call relies on contentArea, both buttons and
        // highlighted being assigned above.
        showCapesTab();

        return wrapper;
    }

    /**
     * Clears contentArea, highlights the capes button, then adds one tile per name from
     * CapeHandler.getAvailableCapes, three to a row, inside a scroll view. Each tile's image is
     * loaded from the citrus namespace at capes/<name>.png.
     */
    private void showCapesTab() {
        System.out.println("Switching to Capes tab");

        Context context = requireContext();
        contentArea.removeAllViews();
        updateButtonStates(true);


        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), dp(16), dp(16), dp(16));

        // A new title view is created per rebuild and stored in the field so the click handlers
        // below can change its text.
        contentTitle = new TextView(context);
        contentTitle.setText("Select a Cape");
        contentTitle.setTextSize(24);
        contentTitle.setTextColor(0xFFFFFFFF);
        root.addView(contentTitle);

        // With an empty list no row is created and only the title is shown.
        List<String> capes = CapeHandler.getAvailableCapes();
        int perRow = 3;
        int i = 0;
        LinearLayout row = null;

        for (String cape : capes) {
            // A new row starts whenever i is 0, 3, 6 and so on; 7 capes give rows of 3, 3 and 1,
            // each centered. Because i starts at 0, row is set before the first tile is added.
            if (i % perRow == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                root.addView(row);
            }

            LinearLayout buttonContainer = new LinearLayout(context);
            buttonContainer.setOrientation(LinearLayout.VERTICAL);
            buttonContainer.setGravity(Gravity.CENTER);

            ShapeDrawable customShape = new ShapeDrawable();
            customShape.setShape(ShapeDrawable.RECTANGLE);
            customShape.setStroke(dp(4), 0x605D5B5F);
            customShape.setCornerRadii(dp(10), 10, dp(10), 10);
            buttonContainer.setBackground(customShape);

            ImageView capeImage = new ImageView(context);
            ImageDrawable imageDrawable = new ImageDrawable("citrus", "capes/" + cape + ".png");

            capeImage.setImageDrawable(imageDrawable);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    dp(64), dp(80)
            );
            imageParams.setMargins(dp(4), dp(4), dp(4), dp(4));
            capeImage.setLayoutParams(imageParams);
            buttonContainer.addView(capeImage);

            TextView nameView = new TextView(context);
            nameView.setText(cape);
            nameView.setTextColor(0xFFFFFFFF);
            nameView.setTextSize(12);
            nameView.setGravity(Gravity.CENTER);
            nameView.setPadding(dp(4), dp(4), dp(4), dp(4));
            buttonContainer.addView(nameView);

            // Equips the cape, passing false as the second argument, and shows its name in the
            // title. The tile borders are left as they are, so no tile is marked as selected.
            buttonContainer.setOnClickListener(v -> {
                CapeHandler.setLocalPlayerCape(cape, false);
                contentTitle.setText("Equipped: " + cape);
            });

            // A fixed 90 by 120 dp tile holds the 64 by 80 dp image with its 4 dp margins and the
            // name below it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    dp(90), dp(120)
            );
            params.setMargins(dp(4), dp(4), dp(4), dp(4));
            buttonContainer.setLayoutParams(params);

            row.addView(buttonContainer);
            i++;
        }

        // The scroll view lets lists longer than the fixed-height panel be reached.
        ScrollView scrollView = new ScrollView(context);
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        scrollParams.gravity = Gravity.CENTER;
        scrollView.setLayoutParams(scrollParams);
        scrollView.addView(root);

        contentArea.addView(scrollView);
    }

    /**
     * Rebuilds the wings tab for the local player: a visibility switch, a label and a
     * three-per-row grid of WingType tiles, with a green border on the active type. A tile click
     * stores the new type and calls this method again, so the border colours are drawn from
     * ClientWingManager's state rather than changed in place.
     */
    private void showWingsTab() {
        System.out.println("Switching to Wings tab");
        Context context = requireContext();
        contentArea.removeAllViews();

        updateButtonStates(false);


        class_310 client = class_310.method_1551();
        // Without field_1724 there is no UUID to key the wing settings on, so only a red message
        // is shown. The wings button is still highlighted, because updateButtonStates has already
        // run.
        if (client.field_1724 == null) {
            TextView error = new TextView(context);
            error.setText("You must be in-game!");
            error.setTextColor(0xFFFF5555);
            error.setGravity(Gravity.CENTER);
            contentArea.addView(error);
            return;
        }

        // Every wing read and write below uses this UUID, captured once per rebuild.
        UUID playerUuid = client.field_1724.method_5667();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), dp(16), dp(16), dp(16));

        TextView title = new TextView(context);
        title.setText("Wings Configuration");
        title.setTextSize(24);
        title.setTextColor(0xFFFFFFFF);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleParams.setMargins(0, 0, 0, dp(20));

        root.addView(title, titleParams);


        LinearLayout toggleRow = new LinearLayout(context);
        toggleRow.setOrientation(LinearLayout.HORIZONTAL);
        toggleRow.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        toggleParams.setMargins(0, 0, 0, dp(20));

        TextView toggleLabel = new TextView(context);
        toggleLabel.setText("Show Wings:");
        toggleLabel.setTextSize(16);
        toggleLabel.setTextColor(0xFFFFFFFF);

        Switch wingsToggle = new Switch(context);
        // The switch starts from the stored visibility; the listener is attached after this call.
        wingsToggle.setChecked(ClientWingManager.areWingsVisible(playerUuid));
        wingsToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // ClientWingManager is only asked to toggle, so it flips the state only when the
            // switch's new value differs from the stored one. A value that already matches the
            // store leaves it unchanged instead of inverting it.
            if (isChecked != ClientWingManager.areWingsVisible(playerUuid)) {
                ClientWingManager.toggleWings(playerUuid);
            }
        });

        toggleRow.addView(toggleLabel);

        LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        switchParams.setMargins(dp(10), 0, 0, 0);
        toggleRow.addView(wingsToggle, switchParams);

        root.addView(toggleRow, toggleParams);


        TextView typeLabel = new TextView(context);
        typeLabel.setText("Wing Type:");
        typeLabel.setTextSize(18);
        typeLabel.setTextColor(0xFFFFFFFF);

        LinearLayout.LayoutParams typeLabelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        typeLabelParams.setMargins(0, 0, 0, dp(10));
        root.addView(typeLabel, typeLabelParams);


        // A tile counts as selected only if its id equals this value; when it is null,
        // String.equals returns false and no tile gets the green border.
        String currentWingType = ClientWingManager.getActiveWings(playerUuid);
        int perRow = 3;
        int i = 0;
        LinearLayout row = null;

        for (WingType wingType : WingType.getAvailableTypes()) {
            if (i % perRow == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                root.addView(row);
            }

            LinearLayout wingContainer = new LinearLayout(context);
            wingContainer.setOrientation(LinearLayout.VERTICAL);
            wingContainer.setGravity(Gravity.CENTER);

            boolean isSelected = wingType.getId().equals(currentWingType);

            ShapeDrawable wingShape = new ShapeDrawable();
            wingShape.setShape(ShapeDrawable.RECTANGLE);
            // The selected type gets an opaque green stroke and the others the same grey stroke as
            // the cape tiles.
            wingShape.setStroke(dp(4), isSelected ? 0xFF55FF55 : 0x605D5B5F);
            wingShape.setCornerRadii(dp(10), 10, dp(10), 10);
            wingContainer.setBackground(wingShape);

            ImageView wingImage = new ImageView(context);
            // Wing images come from the citrus namespace at textures/cosmetics/<id>.png, a
            // different folder from the cape images.
            ImageDrawable imageDrawable = new ImageDrawable("citrus", "textures/cosmetics/" +
                    wingType.getId() + ".png");

            wingImage.setImageDrawable(imageDrawable);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    dp(64), dp(80)
            );
            imageParams.setMargins(dp(4), dp(4), dp(4), dp(4));
            wingImage.setLayoutParams(imageParams);
            wingContainer.addView(wingImage);

            TextView wingName = new TextView(context);
            wingName.setText(formatWingTypeName(wingType.getId()));
            wingName.setTextColor(0xFFFFFFFF);
            wingName.setTextSize(12);
            wingName.setGravity(Gravity.CENTER);
            wingName.setPadding(dp(4), dp(4), dp(4), dp(4));
            wingContainer.addView(wingName);

            // Calling showWingsTab again clears and rebuilds the whole tab, which moves the green
            // border to the tile just clicked.
            wingContainer.setOnClickListener(v -> {
                ClientWingManager.setActiveWings(playerUuid, wingType.getId());
                showWingsTab();
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    dp(90), dp(120)
            );
            params.setMargins(dp(4), dp(4), dp(4), dp(4));
            wingContainer.setLayoutParams(params);

            row.addView(wingContainer);
            i++;
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(root);
        contentArea.addView(scrollView);
    }
    /**
     * true gives the highlight to the capes button and false to the wings button; the other
     * button's background is set to null.
     */
    private void updateButtonStates(boolean capesActive) {
        if (capesActive) {
            capesButton.setBackground(highlighted);
            wingsButton.setBackground(null);
        } else {
            capesButton.setBackground(null);
            wingsButton.setBackground(highlighted);
        }
    }

    /**
     * Splits the id on underscores and joins the parts with spaces, each with its first character
     * upper-cased and the rest lower-cased; for example "FIRE_dragon" becomes "Fire Dragon". An
     * empty part, as from "a__b" or an empty id, makes substring(0, 1) throw
     * StringIndexOutOfBoundsException, while trailing underscores are dropped by split and leave
     * no empty part.
     */
    private String formatWingTypeName(String id) {
        String[] parts = id.split("_");
        StringBuilder formatted = new StringBuilder();

        for (String part : parts) {
            // The space goes in only between words, so the result never starts with one.
            if (formatted.length() > 0) {
                formatted.append(" ");
            }
            formatted.append(part.substring(0, 1).toUpperCase())
                    .append(part.substring(1).toLowerCase());
        }

        return formatted.toString();
    }

    /**
     * Multiplies by the display density and truncates toward zero; at density 1.5, dp(10) is 15
     * and dp(5) is 7.
     */
    private int dp(int value) {
        return (int)(value * getContext().getResources().getDisplayMetrics().density);
    }
}
