/*
 * Wraps one player as a GeckoLib animatable for the halo cosmetic, working out on each call which
 * HaloType applies and whether it should be drawn. getHaloType and shouldRender use the synced
 * record from CosmeticSyncManager once the initial sync has completed, and otherwise fall back to
 * ClientCosmeticManager's local state keyed by the player's method_5667 value. The animation
 * controller and HaloModel both call getHaloType, so a type change takes effect without building a
 * new wrapper. The player is held weakly, and every method except getPlayer dereferences it, so
 * they need the player to still be reachable.
 */
package de.pelsavo.citrus.cosmetics.halo;

import de.pelsavo.citrus.cosmetics.ClientCosmeticManager;
import de.pelsavo.citrus.cosmetics.CosmeticSyncManager;

import java.lang.ref.WeakReference;

import net.minecraft.class_1657;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CosmeticHalo implements GeoAnimatable {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /** Weak, as the renderer's cache holds this wrapper under the player as a weak key. */
    private final WeakReference<class_1657> player;

    public CosmeticHalo(class_1657 player) {
        this.player = new WeakReference<>(player);
    }

    public class_1657 getPlayer() {
        return player.get();
    }

    /**
     * The synced record wins only when it exists and the initial sync has completed; a record
     * present before that point is ignored in favour of the local active halo id.
     */
    public HaloType getHaloType() {
        var syncedData = CosmeticSyncManager.getSyncedCosmetics(player.get().method_5667(), player.get().method_5477().getString());

        if (syncedData != null && CosmeticSyncManager.hasInitialSyncCompleted()) {
            return HaloType.fromId(syncedData.haloType);
        }

        String haloId = ClientCosmeticManager.getActiveHalo(player.get().method_5667());
        return HaloType.fromId(haloId);
    }

    /**
     * NONE returns false before any visibility flag is read; otherwise the chosen source's
     * visibility flag must be true and the player's method_5767 check false.
     */
    public boolean shouldRender() {
        HaloType type = getHaloType();
        if (type == HaloType.NONE) return false;

        var syncedData = CosmeticSyncManager.getSyncedCosmetics(player.get().method_5667(), player.get().method_5477().getString());

        if (syncedData != null && CosmeticSyncManager.hasInitialSyncCompleted()) {
            return syncedData.haloVisible  && !player.get().method_5767();
        }

        return ClientCosmeticManager.isHaloVisible(player.get().method_5667()) && !player.get().method_5767();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // GeckoLib runs this predicate repeatedly, so a switch to NONE stops the animation, and
        // any other type loops "animation.halo.float" from the file HaloModel resolves.
        controllers.add(new AnimationController<>(this, "controller", 0, state -> {
            HaloType type = state.getAnimatable().getHaloType();

            if (type == HaloType.NONE) {
                return PlayState.STOP;
            }

            return state.setAndContinue(RawAnimation.begin().thenLoop("animation.halo.float"));
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * Animation time is driven by the player's field_6012 counter, so the halo's animation
     * progress follows that player rather than a clock of its own.
     */
    @Override
    public double getTick(Object object) {
        return player.get().field_6012;
    }
}
