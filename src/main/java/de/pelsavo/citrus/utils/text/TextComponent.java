/*
 * Label that draws its wrapped text at a float scale factor. The content sizes it reports are the
 * base label sizes multiplied by scale and passed through class_3532.method_15386. draw applies
 * the same factor through the matrices and divides positions by it. Calling scale makes the parent
 * lay out again through notifyParentIfMounted, so the new size takes effect.
 */
package de.pelsavo.citrus.utils.text;

import io.wispforest.owo.ui.component.LabelComponent;
import io.wispforest.owo.ui.core.OwoUIDrawContext;
import io.wispforest.owo.ui.core.Sizing;

import net.minecraft.class_2561;
import net.minecraft.class_3532;

public class TextComponent extends LabelComponent {
    /**
     * Defaults to 1, which leaves sizes and positions as the base label computes them.
     */
    float scale = 1f;

    public TextComponent(class_2561 text){
        super(text);
    }

    public TextComponent scale(float scale){
        this.scale = scale;

        this.notifyParentIfMounted();

        return this;
    }

    @Override
    protected int determineHorizontalContentSize(Sizing sizing) {
        return class_3532.method_15386(super.determineHorizontalContentSize(sizing)*scale);
    }

    @Override
    protected int determineVerticalContentSize(Sizing sizing) {
        return class_3532.method_15386(super.determineVerticalContentSize(sizing)*scale);
    }

    @Override
    public void draw(OwoUIDrawContext context, int mouseX, int mouseY, float partialTicks, float delta) {
        var matrices = context.method_51448();

        matrices.method_22903();
        matrices.method_22905(scale, scale, scale);

        int baseScreenY = this.y;

        switch (this.verticalTextAlignment) {
            case CENTER -> baseScreenY += (this.height - this.textHeight()) / 2;
            case BOTTOM -> baseScreenY += this.height - this.textHeight();
        }

        // Screen positions are divided by scale because they are drawn under the matrices scaled
        // by method_22905; for example x = 30 at scale 1.5 becomes 20.
        int x = (int) (this.x/scale);
        int y = (int) (baseScreenY/scale);

        context.method_51741(() -> {
            int currentY = y;
            for (var renderText : this.wrappedText) {
                int renderX = x;
                switch (this.horizontalTextAlignment) {
                    // Alignment offsets are taken against width/scale, the component width
                    // expressed in the scaled units the text is measured in.
                    case CENTER -> renderX = x + (int) ((this.width/scale - this.textRenderer.method_30880(renderText)) / 2f);
                    case RIGHT -> renderX = x + (int) ((this.width/scale) - this.textRenderer.method_30880(renderText));
                }

                int renderY = currentY + (int) ((this.lineHeight() - 9)/scale);

                context.method_51430(this.textRenderer, renderText, renderX, renderY, this.color.get().argb(), this.shadow);

                currentY += (int) ((this.lineHeight() + this.lineSpacing())/scale);
            }
        });

        matrices.method_22909();
    }
}
