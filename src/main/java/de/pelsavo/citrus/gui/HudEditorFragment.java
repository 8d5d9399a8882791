/*
 * Builds a full-screen HUD editor in which each of six named HUD modules appears as a draggable
 * card, beside a right-hand panel with per-module toggles, color controls, a UI-scale slider and a
 * reset button. Positions live in HudConfig.INSTANCE in game units, and views hold pixel margins;
 * mcToMui and muiToMc convert between them using mScaleFactor times mUiScale. mScaleFactor is
 * measured once, on the first real layout of the root, after which every card is repositioned and
 * resized from the config. Each control writes its HudConfig field at once and calls
 * HudConfig.save() on release, on a toggle, on a text confirm, on reset or on pause. The module
 * name strings are the shared key, so the cards, the config switches and the panel list must all
 * use the same six names.
 */
package de.pelsavo.citrus.gui;

import de.pelsavo.citrus.cosmetics.capes.CapeHandler;
import de.pelsavo.citrus.draggui.HudConfig;

import icyllis.modernui.animation.AnimatorSet;
import icyllis.modernui.animation.MotionEasingUtils;
import icyllis.modernui.animation.ObjectAnimator;
import icyllis.modernui.animation.ValueAnimator;
import icyllis.modernui.core.Context;
import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.graphics.drawable.ShapeDrawable;
import icyllis.modernui.mc.ScreenCallback;
import icyllis.modernui.util.DataSet;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.LayoutInflater;
import icyllis.modernui.view.MotionEvent;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.Button;
import icyllis.modernui.widget.CheckBox;
import icyllis.modernui.widget.EditText;
import icyllis.modernui.widget.FrameLayout;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.ScrollView;
import icyllis.modernui.widget.SeekBar;
import icyllis.modernui.widget.TextView;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_640;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Modern HUD Editor using Modern UI with drag-and-drop
 */
public class HudEditorFragment extends Fragment implements ScreenCallback {

    /**
     * Parent of every ModuleCard; drag and reset move cards by changing their leftMargin and
     * topMargin inside this layout.
     */
    private FrameLayout mModuleContainer;
    /**
     * Cards keyed by module name, kept in creation order so loops visit FPS through Potion in a
     * stable order; panel listeners look cards up here and skip the update when a name has no
     * card.
     */
    private final Map<String, ModuleCard> mModuleCards = new LinkedHashMap<>();
    /**
     * Views that fade in on entrance, in the order they were added: the six cards, then the side
     * panel, title and instructions, for nine views in all.
     */
    private final List<View> mStaggeredViews = new ArrayList<>();
    /**
     * Card that was last pressed; only this card follows move events, and it stays set after the
     * pointer is released.
     */
    private ModuleCard mSelectedModule = null;
    /**
     * Pointer position inside the card at press time, subtracted during a drag so the card keeps
     * the same grip point instead of jumping its corner to the pointer.
     */
    private float mDragOffsetX, mDragOffsetY;
    /**
     * Ratio of the editor's pixel width to the game width; the starting value 1.0 also acts as the
     * marker that it has not yet been measured.
     */
    private float mScaleFactor = 1.0f;
    /**
     * Read from the config when the fragment is constructed, and multiplied with mScaleFactor in
     * both coordinate conversions.
     */
    private float mUiScale = HudConfig.INSTANCE.uiScale; // Separate UI scale from position mapping

    /**
     * Order matters here: the config must load before cards read their positions, mModuleContainer
     * must exist before createModuleCard adds to it, and every animated view must be in
     * mStaggeredViews before animateEntrance runs.
     */
    @NotNull
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable DataSet savedInstanceState) {
        var context = requireContext();

        // Load config
        HudConfig.load();

        // Main container
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Runs on every layout change but does work only while mScaleFactor is still 1.0; the
        // right > 0 check skips layouts before the root has a size. For example, a root 1920
        // pixels wide over a game width of 480 gives a factor of 4.0, so a card stored at x = 10
        // with UI scale 1.0 moves to margin 40.
        root.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (mScaleFactor == 1.0f && right > 0) {
                class_310 mc = class_310.method_1551();
                int mcScaledWidth = mc.method_22683().method_4486();
                int muiWidth = right - left;
                // Both operands are cast to float, because integer division would truncate, for
                // example 1000 / 480 to 2 instead of about 2.08.
                mScaleFactor = (float) muiWidth / (float) mcScaledWidth;
                repositionAllCards();
                // Sizes are recomputed too, because every size goes through mcToMui and so depends
                // on the new factor.
                updateAllCardSizes();
            }
        });
        root.setBackground(new icyllis.modernui.graphics.drawable.ColorDrawable(0x88000000)); // Semi-transparent background

        // Module container for cards
        mModuleContainer = new FrameLayout(context);
        mModuleContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // The container is added first, so the side panel, title and instructions added later are
        // drawn above the cards.
        root.addView(mModuleContainer);

        // Create all module cards
        createModuleCard("FPS", HudConfig.INSTANCE.fpsX, HudConfig.INSTANCE.fpsY, HudConfig.INSTANCE.fpsEnabled, HudConfig.INSTANCE.fpsColor);
        createModuleCard("Ping", HudConfig.INSTANCE.pingX, HudConfig.INSTANCE.pingY, HudConfig.INSTANCE.pingEnabled, HudConfig.INSTANCE.pingColor);
        createModuleCard("Server", HudConfig.INSTANCE.serverX, HudConfig.INSTANCE.serverY, HudConfig.INSTANCE.serverEnabled, HudConfig.INSTANCE.serverColor);
        createModuleCard("Keys", HudConfig.INSTANCE.keyX, HudConfig.INSTANCE.keyY, HudConfig.INSTANCE.keyEnabled, HudConfig.INSTANCE.keyColor);
        createModuleCard("Armor", HudConfig.INSTANCE.armorX, HudConfig.INSTANCE.armorY, HudConfig.INSTANCE.armorEnabled, HudConfig.INSTANCE.armorColor);
        createModuleCard("Potion", HudConfig.INSTANCE.potionX, HudConfig.INSTANCE.potionY, HudConfig.INSTANCE.potionEnabled, HudConfig.INSTANCE.potionColor);
        // Stores mUiScale back into the config and places the cards; mScaleFactor is still 1.0
        // here, so positions are provisional until the layout listener runs.
        applyScaleToModules(mUiScale);

        // Side panel
        LinearLayout sidePanel = createSidePanel(context);
        root.addView(sidePanel);

        // Title
        TextView title = new TextView(context);
        title.setText("HUD Editor");
        title.setTextSize(24);
        title.setTextColor(0xFFFFFFFF);
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        titleLp.setMargins(0, dp(20), 0, 0);
        title.setLayoutParams(titleLp);
        root.addView(title);
        mStaggeredViews.add(title);

        // Instructions
        TextView instructions = new TextView(context);
        instructions.setText("Drag modules to reposition • Use panel on right to toggle & customize");
        instructions.setTextSize(12);
        instructions.setTextColor(0x88FFFFFF);
        FrameLayout.LayoutParams instrLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        instrLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        instrLp.setMargins(0, 0, 0, dp(20));
        instructions.setLayoutParams(instrLp);
        root.addView(instructions);
        mStaggeredViews.add(instructions);

        // Animate entrance
        animateEntrance();

        return root;
    }

    /**
     * Creates one card, places it from game coordinates, sizes it and wires its drag handling; it
     * is called before the first layout, so the initial margins use a scale factor of 1.0.
     */
    private void createModuleCard(String name, int x, int y, boolean enabled, int color) {
        var context = requireContext();
        ModuleCard card = new ModuleCard(context, name, enabled, color);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = mcToMui(x);
        lp.topMargin = mcToMui(y);
        card.setLayoutParams(lp);
        applyModuleCardSize(name, card);

        // Drag handling
        card.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Clears the previous card's highlight so that only one card shows as
                    // selected.
                    if (mSelectedModule != null) mSelectedModule.setSelected(false);
                    mSelectedModule = card;
                    // The offset is relative to the card, while the move handler uses raw screen
                    // coordinates.
                    mDragOffsetX = event.getX();
                    mDragOffsetY = event.getY();
                    card.setSelected(true);
                    animateSelect(card);
                    updateSidePanelForModule(card);
                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (mSelectedModule == card) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) card.getLayoutParams();
                        // New top-left is the raw pointer position minus the grip offset; for
                        // example, a grip at (12, 5) with the pointer at raw (300, 200) gives
                        // margins (288, 195).
                        params.leftMargin = (int) (event.getRawX() - mDragOffsetX);
                        params.topMargin = (int) (event.getRawY() - mDragOffsetY);
                        card.setLayoutParams(params);

                        // Update config in real-time
                        updateConfigPosition(name, params.leftMargin, params.topMargin);
                        return true;
                    }
                    // A move on a card that is not selected falls through and returns false.
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release returns true even for a card that is not selected, but it animates
                    // and saves only for the selected one.
                    if (mSelectedModule == card) {
                        animateDeselect(card);
                        HudConfig.save();
                    }
                    return true;
            }
            return false;
        });

        mModuleContainer.addView(card);
        mModuleCards.put(name, card);
        mStaggeredViews.add(card);
    }

    /**
     * Converts pixel margins back to game units with truncation; for example, margin 288 at factor
     * 4.0 and UI scale 1.0 stores 72. Names that match no case leave the config unchanged.
     */
    private void updateConfigPosition(String name, int x, int y) {
        int mcX = muiToMc(x);
        int mcY = muiToMc(y);
        switch (name) {
            case "FPS": HudConfig.INSTANCE.fpsX = mcX; HudConfig.INSTANCE.fpsY = mcY; break;
            case "Ping": HudConfig.INSTANCE.pingX = mcX; HudConfig.INSTANCE.pingY = mcY; break;
            case "Server": HudConfig.INSTANCE.serverX = mcX; HudConfig.INSTANCE.serverY = mcY; break;
            case "Keys": HudConfig.INSTANCE.keyX = mcX; HudConfig.INSTANCE.keyY = mcY; break;
            case "Armor": HudConfig.INSTANCE.armorX = mcX; HudConfig.INSTANCE.armorY = mcY; break;
            case "Potion": HudConfig.INSTANCE.potionX = mcX; HudConfig.INSTANCE.potionY = mcY; break;
        }
    }

    /**
     * Builds a panel 280 dp wide and full height, pinned to the right edge, with its title above a
     * ScrollView that holds the module items, a separator, the UI-scale slider and the reset
     * button.
     */
    private LinearLayout createSidePanel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(dp(16), dp(16), dp(16), dp(16));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(280), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT;
        panel.setLayoutParams(lp);

        // Apply glass background
        ShapeDrawable bg = new ShapeDrawable();
        bg.setShape(ShapeDrawable.RECTANGLE);
        bg.setColor(0xE6181818); // Semi-transparent dark
        bg.setCornerRadii(dp(16), 0, 0, dp(16));
        panel.setBackground(bg);

        // Panel title
        TextView panelTitle = new TextView(context);
        panelTitle.setText("Module Settings");
        panelTitle.setTextSize(18);
        panelTitle.setTextColor(0xFFFFFFFF);
        panelTitle.setPadding(0, 0, 0, dp(16));
        panel.addView(panelTitle);

        // Module list with settings
        ScrollView scroll = new ScrollView(context);
        scroll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setId(View.generateViewId());

        // Module toggles
        String[] modules = {"FPS", "Ping", "Server", "Keys", "Armor", "Potion"};
        for (String module : modules) {
            content.addView(createModuleSettingItem(context, module));
        }

        // Separator
        View separator = new View(context);
        separator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
        separator.setBackground(new icyllis.modernui.graphics.drawable.ColorDrawable(0x33FFFFFF));
        LinearLayout.LayoutParams sepLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1));
        sepLp.setMargins(0, dp(16), 0, dp(16));
        separator.setLayoutParams(sepLp);
        content.addView(separator);

        // UI Scale slider
        content.addView(createSliderSetting(context, "UI Scale", 50, 150,
                (int)(HudConfig.INSTANCE.uiScale * 100), value -> {
                    float scale = value / 100f;
                    applyScaleToModules(scale);
                    HudConfig.save();
                }));

        // Reset button
        Button resetBtn = new Button(context);
        resetBtn.setText("Reset Positions");
        LinearLayout.LayoutParams resetLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        // Cape buttons; this list is never attached to the panel
        LinearLayout list = new LinearLayout(context);

        list.setOrientation(LinearLayout.VERTICAL);

        for (String cape : CapeHandler.getAvailableCapes()) {
            Button btn = new Button(context);
            btn.setText(cape);
            btn.setOnClickListener(v -> {
                CapeHandler.setLocalPlayerCape(cape, false);
            });
            LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
            blp.setMargins(0, dp(6), 0, 0);
            btn.setLayoutParams(blp);
            list.addView(btn);
        }

        // Space above the reset button separates it from the slider.
        resetLp.setMargins(0, dp(16), 0, 0);
        resetBtn.setLayoutParams(resetLp);
        resetBtn.setOnClickListener(v -> resetPositions());
        content.addView(resetBtn);

        scroll.addView(content);
        panel.addView(scroll);
        // Added after the six cards, so its entrance delay is 300 ms.
        mStaggeredViews.add(panel);

        return panel;
    }

    /**
     * Builds one settings item: a header with the name and an enable checkbox, a hue row with -/+
     * buttons and a preview swatch, and a hex row with a text field and a White button. Every
     * color control writes through setModuleColor and also updates the card, the swatch and the
     * hex text, so that all of them show the same value.
     */
    private LinearLayout createModuleSettingItem(Context context, String moduleName) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(dp(12), dp(12), dp(12), dp(12));
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLp.setMargins(0, 0, 0, dp(8));
        item.setLayoutParams(itemLp);

        // Glass card background
        ShapeDrawable itemBg = new ShapeDrawable();
        itemBg.setShape(ShapeDrawable.RECTANGLE);
        itemBg.setColor(0x1AFFFFFF);
        itemBg.setCornerRadius(dp(8));
        item.setBackground(itemBg);

        // Header with toggle
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);

        TextView nameTv = new TextView(context);
        nameTv.setText(moduleName);
        nameTv.setTextSize(14);
        nameTv.setTextColor(0xFFFFFFFF);
        nameTv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(nameTv);

        CheckBox toggle = new CheckBox(context);
        toggle.setChecked(HudConfig.INSTANCE.isModuleEnabled(moduleName));
        // setModuleEnabled saves right away; the card is only faded to 0.3 or 1.0 alpha, not
        // removed, so it can still be dragged.
        toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setModuleEnabled(moduleName, isChecked);
            ModuleCard card = mModuleCards.get(moduleName);
            if (card != null) {
                card.setModuleEnabled(isChecked);
                animateVisibility(card, isChecked);
            }
        });
        header.addView(toggle);
        item.addView(header);

        // Color label
        TextView colorLabel = new TextView(context);
        colorLabel.setText("Color");
        colorLabel.setTextSize(11);
        colorLabel.setTextColor(0x88FFFFFF);
        colorLabel.setPadding(0, dp(8), 0, dp(4));
        item.addView(colorLabel);

        // ORing with 0xFF000000 forces full opacity, so a stored 0x00FF0000 shows as 0xFFFF0000 in
        // the swatch and the hex text.
        int initialColor = getModuleColor(moduleName) | 0xFF000000;
        // Color picker using a horizontal SeekBar for hue
        LinearLayout colorRow = new LinearLayout(context);
        colorRow.setOrientation(LinearLayout.HORIZONTAL);
        colorRow.setGravity(Gravity.CENTER_VERTICAL);

        SeekBar colorSlider = new SeekBar(context);
        // Hue in degrees from 0 to 360; the slider holds only hue, so saturation and brightness
        // come from fixed values once it moves.
        colorSlider.setMax(360); // hue
        // Set before the change listener is attached below, so this first value does not write a
        // color into the config.
        colorSlider.setProgress(getHueFromColor(initialColor));
        colorSlider.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(v -> {
            // Moves the hue down by 5 and stops at 0; when the value changes, setProgress fires
            // onProgressChanged, which applies the new color.
            int step = Math.max(0, colorSlider.getProgress() - 5);
            colorSlider.setProgress(step);
        });
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> {
            // Clamped at 360, which Color.HSBtoRGB turns into the same hue as 0, because only the
            // fractional part of hue/360 is used.
            int step = Math.min(360, colorSlider.getProgress() + 5);
            colorSlider.setProgress(step);
        });
        // Color preview
        View colorPreview = new View(context);
        LinearLayout.LayoutParams previewLp = new LinearLayout.LayoutParams(dp(28), dp(20));
        previewLp.setMargins(dp(8), 0, 0, 0);
        colorPreview.setLayoutParams(previewLp);
        colorPreview.setBackground(new icyllis.modernui.graphics.drawable.ColorDrawable(initialColor));

        colorRow.addView(minus);
        colorRow.addView(colorSlider);
        colorRow.addView(plus);
        colorRow.addView(colorPreview);
        item.addView(colorRow);

        LinearLayout hexRow = new LinearLayout(context);
        hexRow.setOrientation(LinearLayout.HORIZONTAL);
        hexRow.setGravity(Gravity.CENTER_VERTICAL);
        hexRow.setPadding(0, dp(6), 0, 0);
        EditText hexInput = new EditText(context);
        hexInput.setSingleLine(true);

        // Shows the color without alpha, as six uppercase hex digits.
        hexInput.setText(formatColor(initialColor));
        LinearLayout.LayoutParams hexLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        hexLp.setMargins(0, 0, dp(8), 0);
        hexInput.setLayoutParams(hexLp);
        Button resetColor = new Button(context);
        resetColor.setText("White");
        // The slider is moved first, and because white's hue is 0 this may fire onProgressChanged
        // with a red tone; the setModuleColor and updateColor calls that follow then overwrite it
        // with white, so this order must be kept.
        resetColor.setOnClickListener(v -> {
            int white = 0xFFFFFFFF;
            colorSlider.setProgress(getHueFromColor(white));
            setModuleColor(moduleName, white);
            ModuleCard card = mModuleCards.get(moduleName);
            if (card != null) card.updateColor(white);
            colorPreview.setBackground(new icyllis.modernui.graphics.drawable.ColorDrawable(white));
            hexInput.setText(formatColor(white));
            HudConfig.save();
        });
        // On confirm, parses the text and falls back to the current opaque color when it is not
        // valid, then rewrites the field in normal form; for example, " ff8800" becomes "#FF8800",
        // and "#12" restores the current color's text.
        hexInput.setOnEditorActionListener((v, actionId, event) -> {
            int color = parseColorInput(hexInput.getText().toString(), getModuleColor(moduleName) | 0xFF000000);
            setModuleColor(moduleName, color);
            ModuleCard card = mModuleCards.get(moduleName);
            if (card != null) card.updateColor(color);
            colorPreview.setBackground(new icyllis.modernui.graphics.drawable.ColorDrawable(color));
            hexInput.setText(formatColor(color));
            HudConfig.save();
            return true;
        });
        hexRow.addView(hexInput);
        hexRow.addView(resetColor);
        item.addView(hexRow);

        // Attached last, because the listener refers to hexInput and colorPreview, which must
        // already exist.
        colorSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fixed saturation 0.8 and brightness 1.0; for example, progress 120 gives hue 1/3
                // and the color 0xFF33FF33.
                int color = Color.HSBtoRGB(progress / 360.0f, 0.8f, 1.0f) | 0xFF000000;
                setModuleColor(moduleName, color);
                ModuleCard card = mModuleCards.get(moduleName);
                if (card != null) card.updateColor(color);
                colorPreview.setBackground(new icyllis.modernui.graphics.drawable.ColorDrawable(color));
                hexInput.setText(formatColor(color));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dragging only updates memory; the write happens once, when the thumb is
                // released.
                HudConfig.save();
            }
        });

        return item;
    }

    /**
     * Maps slider progress from 0 to max - min onto the value range min to max; with min 50, max
     * 150 and default 100, the slider max is 100 and progress starts at 50, and progress 75
     * reports 125 and shows "125%". The listener is added after setProgress, so the starting value
     * does not call the callback.
     */
    private LinearLayout createSliderSetting(Context context, String label, int min, int max, int defaultVal, SliderCallback callback) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(0, dp(8), 0, dp(8));

        TextView labelTv = new TextView(context);
        labelTv.setText(label);
        labelTv.setTextSize(14);
        labelTv.setTextColor(0xFFFFFFFF);
        container.addView(labelTv);

        LinearLayout sliderRow = new LinearLayout(context);
        sliderRow.setOrientation(LinearLayout.HORIZONTAL);
        sliderRow.setGravity(Gravity.CENTER_VERTICAL);

        SeekBar slider = new SeekBar(context);
        slider.setMax(max - min);
        slider.setProgress(defaultVal - min);
        slider.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView valueTv = new TextView(context);
        valueTv.setText(defaultVal + "%");
        valueTv.setTextSize(12);
        valueTv.setTextColor(0xAAFFFFFF);
        valueTv.setMinWidth(dp(40));
        valueTv.setGravity(Gravity.RIGHT);

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = progress + min;
                valueTv.setText(value + "%");
                callback.onValueChanged(value);
            }
            // Saves when the thumb is released, in addition to anything the callback itself does.
            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                HudConfig.save();
            }
        });

        sliderRow.addView(slider);
        sliderRow.addView(valueTv);
        container.addView(sliderRow);

        return container;
    }

    /**
     * Receives the value after the min offset is added back, not the raw progress.
     */
    private interface SliderCallback {
        void onValueChanged(int value);
    }

    /**
     * Writes the fixed default positions in game units, animates each card from its current
     * margins to those positions converted to pixels over 300 ms, and saves at once, without
     * waiting for the animations to end. The target table below must match the config values set
     * here.
     */
    private void resetPositions() {
        // MC target coordinates
        HudConfig.INSTANCE.fpsX = 10; HudConfig.INSTANCE.fpsY = 10;
        HudConfig.INSTANCE.pingX = 10; HudConfig.INSTANCE.pingY = 25;
        HudConfig.INSTANCE.serverX = 10; HudConfig.INSTANCE.serverY = 40;
        HudConfig.INSTANCE.keyX = 10; HudConfig.INSTANCE.keyY = 60;
        HudConfig.INSTANCE.armorX = 10; HudConfig.INSTANCE.armorY = 120;
        HudConfig.INSTANCE.potionX = 10; HudConfig.INSTANCE.potionY = 180;

        // Animate modules to reset positions
        for (Map.Entry<String, ModuleCard> entry : mModuleCards.entrySet()) {
            ModuleCard card = entry.getValue();
            // Names that match no case fall back to (10, 10).
            int targetX = 10;
            int targetY = 10;

            switch (entry.getKey()) {
                case "FPS": targetX = 10; targetY = 10; break;
                case "Ping": targetX = 10; targetY = 25; break;
                case "Server": targetX = 10; targetY = 40; break;
                case "Keys": targetX = 10; targetY = 60; break;
                case "Armor": targetX = 10; targetY = 120; break;
                case "Potion": targetX = 10; targetY = 180; break;
            }
            final int finalTargetX = mcToMui(targetX);
            final int finalTargetY = mcToMui(targetY);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) card.getLayoutParams();
            // The start margins are captured before animating, so each frame interpolates from a
            // fixed origin rather than from the previous frame.
            final int startX = lp.leftMargin;
            final int startY = lp.topMargin;

            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(300);
            animator.setInterpolator(MotionEasingUtils.MOTION_EASING_EMPHASIZED);
            animator.addUpdateListener(animation -> {
                float fraction = (float) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) card.getLayoutParams();
                // Linear blend driven by the eased fraction; with start 40, target 400 and
                // fraction 0.5, the margin is 220.
                params.leftMargin = (int) (startX + (finalTargetX - startX) * fraction);
                params.topMargin = (int) (startY + (finalTargetY - startY) * fraction);
                card.setLayoutParams(params);
            });
            animator.start();
        }

        HudConfig.save();
    }

    /**
     * Always starts from scale 1.0, whatever the card's current scale, and enlarges by 5 percent
     * in 150 ms.
     */
    private void animateSelect(View v) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, View.SCALE_X, 1f, 1.05f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, View.SCALE_Y, 1f, 1.05f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(150);
        set.setInterpolator(MotionEasingUtils.MOTION_EASING_EMPHASIZED);
        set.start();
    }

    /**
     * Mirrors animateSelect, returning the card from 1.05 to 1.0.
     */
    private void animateDeselect(View v) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, View.SCALE_X, 1.05f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, View.SCALE_Y, 1.05f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(150);
        set.setInterpolator(MotionEasingUtils.MOTION_EASING_EMPHASIZED);
        set.start();
    }

    /**
     * Starts from the current alpha, so toggling again mid-fade continues from where the card is;
     * 0.3 matches the alpha ModuleCard uses for disabled modules.
     */
    private void animateVisibility(View v, boolean visible) {
        float targetAlpha = visible ? 1f : 0.3f;
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, View.ALPHA, v.getAlpha(), targetAlpha);
        alpha.setDuration(200);
        alpha.setInterpolator(MotionEasingUtils.LINEAR_OUT_SLOW_IN);
        alpha.start();
    }

    /**
     * Hides each view and shifts it 30 dp down, then fades and slides it into place over 400 ms,
     * with each start delayed 50 ms more than the one before; with nine views the last starts at
     * 400 ms and ends at 800 ms.
     */
    private void animateEntrance() {
        long delay = 0;
        for (View v : mStaggeredViews) {
            v.setAlpha(0f);
            v.setTranslationY(dp(30));

            ObjectAnimator alpha = ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f);
            ObjectAnimator trans = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, dp(30), 0f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(alpha, trans);
            set.setDuration(400);
            set.setStartDelay(delay);
            set.setInterpolator(MotionEasingUtils.MOTION_EASING_EMPHASIZED_DECELERATE);
            set.start();
            delay += 50;
        }
    }

    private void updateSidePanelForModule(ModuleCard card) {
    }

    /**
     * Unlike setModuleColor, this saves immediately, because a toggle has no release event to save
     * on.
     */
    private void setModuleEnabled(String name, boolean enabled) {
        switch (name) {
            case "FPS": HudConfig.INSTANCE.fpsEnabled = enabled; break;
            case "Ping": HudConfig.INSTANCE.pingEnabled = enabled; break;
            case "Server": HudConfig.INSTANCE.serverEnabled = enabled; break;
            case "Keys": HudConfig.INSTANCE.keyEnabled = enabled; break;
            case "Armor": HudConfig.INSTANCE.armorEnabled = enabled; break;
            case "Potion": HudConfig.INSTANCE.potionEnabled = enabled; break;
        }
        HudConfig.save();
    }

    /**
     * Changes memory only; callers save on release, on confirm or on the White button.
     */
    private void setModuleColor(String name, int color) {
        switch (name) {
            case "FPS": HudConfig.INSTANCE.fpsColor = color; break;
            case "Ping": HudConfig.INSTANCE.pingColor = color; break;
            case "Server": HudConfig.INSTANCE.serverColor = color; break;
            case "Keys": HudConfig.INSTANCE.keyColor = color; break;
            case "Armor": HudConfig.INSTANCE.armorColor = color; break;
            case "Potion": HudConfig.INSTANCE.potionColor = color; break;
        }
    }

    /**
     * Names that match no case read as opaque white.
     */
    private int getModuleColor(String name) {
        return switch (name) {
            case "FPS" -> HudConfig.INSTANCE.fpsColor;
            case "Ping" -> HudConfig.INSTANCE.pingColor;
            case "Server" -> HudConfig.INSTANCE.serverColor;
            case "Keys" -> HudConfig.INSTANCE.keyColor;
            case "Armor" -> HudConfig.INSTANCE.armorColor;
            case "Potion" -> HudConfig.INSTANCE.potionColor;
            default -> 0xFFFFFFFF;
        };
    }

    /**
     * Pulls the red, green and blue bytes and converts the hue fraction to degrees with
     * truncation; 0xFF00FF00 gives 120, and white or grey gives 0.
     */
    private int getHueFromColor(int color) {
        float[] hsb = Color.RGBtoHSB((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, null);
        return (int) (hsb[0] * 360);
    }

    /**
     * Re-reads every card position from the config and converts it with the current scale; a name
     * that matches no case is placed at (0, 0).
     */
    private void repositionAllCards() {
        for (var entry : mModuleCards.entrySet()) {
            var card = entry.getValue();
            int mcX = 0;
            int mcY = 0;
            switch (entry.getKey()) {
                case "FPS" -> { mcX = HudConfig.INSTANCE.fpsX; mcY = HudConfig.INSTANCE.fpsY; }
                case "Ping" -> { mcX = HudConfig.INSTANCE.pingX; mcY = HudConfig.INSTANCE.pingY; }
                case "Server" -> { mcX = HudConfig.INSTANCE.serverX; mcY = HudConfig.INSTANCE.serverY; }
                case "Keys" -> { mcX = HudConfig.INSTANCE.keyX; mcY = HudConfig.INSTANCE.keyY; }
                case "Armor" -> { mcX = HudConfig.INSTANCE.armorX; mcY = HudConfig.INSTANCE.armorY; }
                case "Potion" -> { mcX = HudConfig.INSTANCE.potionX; mcY = HudConfig.INSTANCE.potionY; }
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) card.getLayoutParams();
            lp.leftMargin = mcToMui(mcX);
            lp.topMargin = mcToMui(mcY);
            card.setLayoutParams(lp);
        }
    }

    private void updateAllCardSizes() {
        for (var entry : mModuleCards.entrySet()) {
            applyModuleCardSize(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Picks a size in game units for each module, converts it to pixels and enforces a floor of 40
     * x 20 dp. Keys is fixed at 64 x 86 units. Armor uses 18 units per entry of
     * field_1724.method_5661() for which method_7960() is false, with at least one row, so 3
     * entries at factor 4.0 give 216 pixels. Potion uses 12 units per entry of method_6026(). Any
     * other name uses the width of its current display text plus 6.
     */
    private void applyModuleCardSize(String name, ModuleCard card) {
        class_310 mc = class_310.method_1551();
        int width = mcToMui(80);
        int height = mcToMui(mc.field_1772.field_2000 + 4);

        switch (name) {
            case "Keys" -> {
                width = mcToMui(64);
                height = mcToMui(86);
            }
            case "Armor" -> {
                int armorCount = 0;
                if (mc.field_1724 != null) {
                    for (class_1799 stack : mc.field_1724.method_5661()) {
                        if (!stack.method_7960()) armorCount++;
                    }
                }
                int rows = Math.max(1, armorCount);
                width = mcToMui(50);
                height = mcToMui(18 * rows);
            }
            case "Potion" -> {
                // When field_1724 is null, one line is assumed.
                int lines = Math.max(1, mc.field_1724 != null ? mc.field_1724.method_6026().size() : 1);
                width = mcToMui(100);
                height = mcToMui(12 * lines);
            }
            default -> {
                String text = card.getCurrentDisplayText();
                width = mcToMui(mc.field_1772.method_1727(text) + 6);
                height = mcToMui(mc.field_1772.field_2000 + 4);
            }
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) card.getLayoutParams();
        // Sizes are written only when layout params exist; createModuleCard sets them before it
        // calls this method.
        if (lp != null) {
            lp.width = Math.max(width, dp(40));
            lp.height = Math.max(height, dp(20));
            card.setLayoutParams(lp);
        }
    }

    /**
     * Truncates after scaling; for example, 10 at factor 4.0 and UI scale 1.25 gives 50.
     */
    private int mcToMui(int mcCoord) {
        return (int) (mcCoord * mScaleFactor * mUiScale);
    }

    /**
     * Inverse of mcToMui; truncation means 50 through 54 all map back to 10 at a combined scale of
     * 5.0, so a round trip can lose up to one unit.
     */
    private int muiToMc(int muiCoord) {
        return (int) (muiCoord / (mScaleFactor * mUiScale));
    }

    /**
     * Scales by the display density and truncates, so fractional pixels are dropped.
     */
    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves again on pause, so edits made in memory are written out even when no release or
        // confirm event was received.
        HudConfig.save(); // Ensure config is saved when closing
    }

    @Override
    public boolean isPauseScreen() {
        return false; // Don't pause game when editing HUD
    }

    @Override
    public boolean shouldBlurBackground() {
        return false; // No blur, keep game visible
    }

    @Override
    public boolean hasDefaultBackground() {
        return false; // Use our semi-transparent background
    }

    /**
     * Custom module card view
     */
    private static class ModuleCard extends FrameLayout {
        /**
         * Selects which text getDisplayText produces.
         */
        private final String mName;
        private final TextView mLabel;
        /**
         * One drawable kept for the card's lifetime; hover and selection only change its color.
         */
        private final ShapeDrawable mBackground;
        private int mColor;

        /**
         * Sets up padding, the rounded background, a centered label in the module color, the
         * starting alpha and hover highlighting.
         */
        public ModuleCard(Context context, String name, boolean enabled, int color) {
            super(context);
            this.mName = name;
            this.mColor = color;
            this.mModuleEnabled = enabled;

            setPadding(dp(12), dp(8), dp(12), dp(8));
            setMinimumWidth(dp(80));

            // Glass card background
            mBackground = new ShapeDrawable();
            mBackground.setShape(ShapeDrawable.RECTANGLE);
            mBackground.setCornerRadius(dp(8));
            // Called before setBackground; this works because the method only recolors mBackground
            // and invalidates, and isSelected() is still false at this point.
            updateBackgroundColor(false);
            setBackground(mBackground);

            // Label
            mLabel = new TextView(context);
            mLabel.setText(getDisplayText());
            mLabel.setTextSize(14);
            mLabel.setTextColor(color);
            mLabel.setGravity(Gravity.CENTER);
            addView(mLabel);

            // Initial alpha based on enabled state
            setAlpha(enabled ? 1f : 0.3f);

            // Hover effect
            setOnHoverListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    updateBackgroundColor(true);
                } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    if (!isSelected()) updateBackgroundColor(false);
                }
                return false;
            });
        }

        /**
         * Builds text from live client values, using 0 ms when method_1562() or field_1724 is null
         * or no entry is found, and "Singleplayer" when method_1558() is null. The label text is
         * set once in the constructor, while applyModuleCardSize calls this again through
         * getCurrentDisplayText.
         */
        private String getDisplayText() {
            class_310 client = class_310.method_1551();
            return switch (mName) {
                case "FPS" -> client.method_47599() + " FPS";
                case "Ping" -> {
                    int ping = 0;
                    if (client.method_1562() != null && client.field_1724 != null) {
                        class_640 entry = client.method_1562().method_2871(client.field_1724.method_5667());
                        if (entry != null) ping = entry.method_2959();
                    }
                    yield ping + "ms";
                }
                case "Server" -> client.method_1558() != null ? client.method_1558().field_3761 : "Singleplayer";
                case "Keys" -> "[WASD]";
                case "Armor" -> "[Armor]";
                case "Potion" -> "[Potions]";
                default -> mName;
            };
        }

        private boolean mModuleEnabled;

        public String getCurrentDisplayText() {
            return getDisplayText();
        }

        /**
         * Updates the label's text color along with the stored color.
         */
        public void updateColor(int color) {
            this.mColor = color;
            mLabel.setTextColor(color);
        }

        public void setModuleEnabled(boolean enabled) {
            this.mModuleEnabled = enabled;
        }

        /**
         * Uses a stronger white tint, alpha 0x44, when hovered or selected, and 0x22 otherwise;
         * invalidate() makes the view redraw with the new color.
         */
        private void updateBackgroundColor(boolean hovered) {
            if (hovered || isSelected()) {
                mBackground.setColor(0x44FFFFFF); // Highlight when hovered/selected
            } else {
                mBackground.setColor(0x22FFFFFF); // Normal glass
            }
            invalidate();
        }

        /**
         * Keeps the background in step with selection; deselecting while the pointer still hovers
         * removes the highlight until the next hover event.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            updateBackgroundColor(selected);
        }
    }

    /**
     * Drops the alpha byte and prints six uppercase hex digits with Locale.ROOT, so 0xFF33FF33
     * becomes "#33FF33" whatever the user's locale.
     */
    private String formatColor(int color) {
        return String.format(Locale.ROOT, "#%06X", (0xFFFFFF & color));
    }

    /**
     * Accepts an optional leading '#' followed by exactly six hex digits and forces full opacity,
     * so "ff8800" gives 0xFFFF8800; null input, any other length or a parse failure returns the
     * fallback.
     */
    private int parseColorInput(String input, int fallback) {
        if (input == null) return fallback;
        String cleaned = input.trim();
        if (cleaned.startsWith("#")) {
            cleaned = cleaned.substring(1);
        }
        if (cleaned.length() == 6) {
            try {
                return (int) (0xFF000000L | Long.parseLong(cleaned, 16));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    /**
     * Single path for scale changes: it updates the field and the config and then redoes positions
     * and sizes, because both conversions depend on mUiScale.
     */
    private void applyScaleToModules(float scale) {
        mUiScale = scale;
        HudConfig.INSTANCE.uiScale = scale;
        repositionAllCards();
        updateAllCardSizes();
    }
}
