/*
 * Rewrites the label text argument of renderLabelIfPresent before the method uses it. For
 * class_1657 entities whose UUID is marked as online with Citrus and whose rank icon is not blank,
 * it puts the icon in the citrus icon font in front of a space and the original name. Every other
 * entity keeps its label unchanged.
 */
package de.pelsavo.citrus.mixins;

import de.pelsavo.citrus.managers.ClientRegistrationManager;
import de.pelsavo.citrus.managers.RankManager;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_5250;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_897.class)
public abstract class PlayerNametagMixin {

    @ModifyVariable(
            method = "renderLabelIfPresent",
            at = @At("HEAD"),
            argsOnly = true
    )
    private class_2561 addRankIcon(class_2561 text, class_1297 entity) {
        // Only class_1657 entities get an icon; any other entity's label is returned as it came
        // in.
        if (entity instanceof class_1657 player) {
            UUID uuid = player.method_5667();
            // Players not reported online with Citrus keep their plain label, and no rank lookup
            // is made for them.
            if (!ClientRegistrationManager.isPlayerOnlineWithCitrus(uuid)) return text;

            String iconChar = RankManager.getRankIcon(uuid);
            // Trimming first means a whitespace-only icon counts as no icon, and the label is left
            // untouched.
            if (!iconChar.trim().isEmpty()) {
                class_5250 icon = class_2561.method_43470(iconChar)
                        .method_10862(class_2583.field_24360.method_27704(class_2960.method_60655("citrus", "icon_font")));
                // The name part is appended as a child of the icon, and children take unset style
                // values from their parent. Setting the default font here keeps the name from
                // being drawn in icon_font.
                class_5250 nameWithSpace = class_2561.method_43470(" ").method_10852(text)
                        .method_10862(class_2583.field_24360.method_27704(class_2960.method_60655("minecraft", "default")));
                // Builds the text icon, space, name. A label "Steve" becomes the icon glyph
                // followed by " Steve".
                return icon.method_10852(nameWithSpace);
            }
        }
        return text;
    }

}
