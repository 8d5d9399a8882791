/*
 * Rewrites the value returned by getSkinTextures on class_742. Players whose field_3901 is still
 * null get a value built from their UUID alone. Every other player gets the original value passed
 * through CapeHandler.getCapes together with the player itself.
 */
package de.pelsavo.citrus.mixins;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import de.pelsavo.citrus.cosmetics.capes.CapeHandler;
import de.pelsavo.citrus.managers.RankManager;

import java.io.IOException;

import net.minecraft.class_1068;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_742.class)
public class AbstractClientPlayerEntityMixin {


    /**
     * Shadowed from the target class and only read here; its null state picks which of the two
     * branches below is returned.
     */
    @Shadow private class_640 field_3901;

    @ModifyReturnValue(
            method = "getSkinTextures",
            at = @At("RETURN")
    )


    public class_8685 handleCapes(class_8685 original) throws IOException {

        // The cast through Object lets the mixin, which is not a class_742 at compile time, use
        // the target instance's own methods.
        class_742 thisPlayer = (class_742)(Object)this;

        RankManager.getRankIcon(thisPlayer.method_5667());




        if(field_3901 == null){

            // no player list entry yet: fall back to the default skin
            return class_1068.method_4648(thisPlayer.method_5667());

        }else {


            // CapeHandler receives both the unmodified original value and the player, and whatever
            // it returns becomes the method's result.
            return CapeHandler.getCapes(original, thisPlayer);


        }




    }



}
