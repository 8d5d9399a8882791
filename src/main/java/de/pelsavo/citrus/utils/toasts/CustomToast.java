/*
 * Toast with a title line and a description line, each in its own colour, drawn over the sprite
 * TEXTURE and sized to fit its text. sendCustomToast builds one from plain strings and passes it
 * to client.method_1566().method_1999 when the client instance is non-null.
 */
package de.pelsavo.citrus.utils.toasts;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_368;
import net.minecraft.class_374;

public class CustomToast implements class_368 {
    private final class_2561 title;
    private final class_2561 description;
    private final int titleColor;
    private final int descColor;
    private final int width;

    private static final class_2960 TEXTURE = class_2960.method_60655("minecraft", "toast/advancement");

    public CustomToast(class_327 renderer, class_2561 title, int titleColor, class_2561 description, int descColor) {
        this.title = title;
        this.titleColor = titleColor;
        this.description = description;
        this.descColor = descColor;
        var titleWidth = renderer.method_27525(title);
        var descWidth = renderer.method_27525(description);
        // Width is the wider text plus 16 and never less than 40; for example, text widths 100 and
        // 60 give 116, while 10 and 20 give 40.
        this.width = Math.max(40, Math.max(titleWidth, descWidth) + 16);
    }

    @Override
    public int method_29049() { return this.width; }

    @Override
    public class_368.class_369 method_1986(class_332 context, class_374 manager, long startTime) {
        // The background is always 32 high whatever the width, and the text is placed at y 7 and y
        // 18 inside it.
        context.method_52706(TEXTURE, 0, 0, this.method_29049(), 32);

        var renderer = manager.method_1995().field_1772;
        context.method_51439(renderer, this.title, 8, 7, titleColor, false);
        context.method_51439(renderer, this.description, 8, 18, descColor,false);

        // Returns the first constant once startTime reaches 5000 and the second before that, so
        // the toast's state changes at that threshold.
        return startTime >= 5000L ? class_368.class_369.field_2209 : class_368.class_369.field_2210;
    }

    public static void sendCustomToast(String title, int titleCol, String desc, int descCol) {
        var client = class_310.method_1551();
        if (client != null) {
            client.method_1566().method_1999(
                    new CustomToast(client.field_1772, class_2561.method_43470(title), titleCol, class_2561.method_43470(desc), descCol)
            );
        }
    }
}
