/*
 * Wraps the return of getPlayerName on class_355 and swaps in a new name for entries whose UUID is
 * reported online with Citrus and whose rank icon is not blank. The new name is the icon in the
 * citrus icon font, a space, and the name the method produced, which falls back to the profile
 * name when that is null. All other entries keep the original return value.
 */
package de.pelsavo.citrus.mixins;

import de.pelsavo.citrus.managers.ClientRegistrationManager;
import de.pelsavo.citrus.managers.RankManager;

import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_355;
import net.minecraft.class_5250;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_355.class)
public abstract class TabListMixin {

    @Inject(method = "getPlayerName", at = @At("RETURN"), cancellable = true)
    private void addRankIconToTab(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
        // The UUID from method_2966() is the key for both the Citrus online check and the rank
        // lookup.
        UUID uuid = entry.method_2966().getId();
        // Returning without setting a value leaves the tab list's own name in place.
        if (!ClientRegistrationManager.isPlayerOnlineWithCitrus(uuid)) return;

        String iconChar = RankManager.getRankIcon(uuid);
        // A blank or whitespace-only icon leaves the original name untouched.
        if (!iconChar.trim().isEmpty()) {
            // getPlayerName may return null, so the name is then rebuilt as a literal from the
            // entry's profile name.
            class_2561 currentName = cir.getReturnValue() != null ? cir.getReturnValue()
                    : class_2561.method_43470(entry.method_2966().getName());
            class_5250 icon = class_2561.method_43470(iconChar)
                    .method_10862(class_2583.field_24360.method_27704(class_2960.method_60655("citrus", "icon_font")));
            // Because the name is a child of the icon text, it would inherit icon_font. Setting
            // the default font here keeps the name readable.
            class_5250 nameWithSpace = class_2561.method_43470(" ").method_10852(currentName)
                    .method_10862(class_2583.field_24360.method_27704(class_2960.method_60655("minecraft", "default")));
            // Replacing the value at RETURN requires cancellable = true on the injection; the
            // result reads icon, space, name.
            cir.setReturnValue(icon.method_10852(nameWithSpace));
        }
    }
}
