// Stand-in for owo-lib's LabelComponent: keeps its text, alignment, colour and shadow; draws the text through the DrawContext.
package io.wispforest.owo.ui.component;

import io.wispforest.owo.ui.base.BaseComponent;
import io.wispforest.owo.ui.core.AnimatableProperty;
import io.wispforest.owo.ui.core.Color;
import io.wispforest.owo.ui.core.HorizontalAlignment;
import io.wispforest.owo.ui.core.OwoUIDrawContext;
import io.wispforest.owo.ui.core.Sizing;
import io.wispforest.owo.ui.core.VerticalAlignment;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_5481;

public class LabelComponent extends BaseComponent {
    protected final class_327 textRenderer = class_310.method_1551().field_1772;
    protected class_2561 text;
    protected List<class_5481> wrappedText;
    protected VerticalAlignment verticalTextAlignment = VerticalAlignment.TOP;
    protected HorizontalAlignment horizontalTextAlignment = HorizontalAlignment.LEFT;
    protected final AnimatableProperty<Color> color = AnimatableProperty.of(Color.ofArgb(0xFFFFFFFF));
    protected boolean shadow = false;

    protected LabelComponent(class_2561 text) {
        text(text);
    }

    public LabelComponent text(class_2561 text) {
        this.text = text;
        // The text is always kept as one unwrapped line, while owo-lib's LabelComponent wraps it
        // into several lines to fit its maximum width.
        this.wrappedText = List.of(text.method_30937());
        notifyParentIfMounted();
        return this;
    }

    public class_2561 text() {
        return text;
    }

    public int lineHeight() {
        return textRenderer.field_2000;
    }

    public int lineSpacing() {
        return 2;
    }

    protected int textHeight() {
        return wrappedText.size() * (lineHeight() + lineSpacing()) - lineSpacing();
    }

    @Override
    protected int determineHorizontalContentSize(Sizing sizing) {
        int max = 0;
        for (class_5481 line : wrappedText) max = Math.max(max, textRenderer.method_30880(line));
        return max;
    }

    @Override
    protected int determineVerticalContentSize(Sizing sizing) {
        return textHeight();
    }

    @Override
    public void draw(OwoUIDrawContext context, int mouseX, int mouseY, float partialTicks, float delta) {
        int lineY = y + verticalTextAlignment.align(textHeight(), height);
        for (class_5481 line : wrappedText) {
            int lineX = x + horizontalTextAlignment.align(textRenderer.method_30880(line), width);
            context.method_51430(textRenderer, line, lineX, lineY, color.get().argb(), shadow);
            lineY += lineHeight() + lineSpacing();
        }
    }
}
