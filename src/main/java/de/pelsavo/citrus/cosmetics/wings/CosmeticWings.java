package de.pelsavo.citrus.cosmetics.wings;

import de.pelsavo.citrus.cosmetics.wings.sync.WingSyncManager;

import net.minecraft.class_1657;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * GeckoLib animatable wrapper for one player's wings; the type and visibility are looked up again
 * on every call, so changes show up without rebuilding this object.
 */
public class CosmeticWings implements GeoAnimatable {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final class_1657 player;

    public CosmeticWings(class_1657 player) {
        this.player = player;
    }

    public class_1657 getPlayer() {
        return player;
    }

    /**
     * Until the first sync has completed, synced data is ignored even if present, so the local
     * choice is shown rather than stale server data.
     */
    public WingType getWingType() {
        WingSyncManager.SyncedWingData syncedData = WingSyncManager.getSyncedWings(
                player.method_5667(), player.method_5477().getString());

        // Wait for initial sync to complete before using cached data
        if (syncedData != null && WingSyncManager.hasInitialSyncCompleted()) {
            return WingType.fromId(syncedData.wingType);
        }

        // Use local data until sync completes
        String wingId = ClientWingManager.getActiveWings(player.method_5667());
        return WingType.fromId(wingId);
    }

    public boolean shouldRender() {
        WingType type = getWingType();
        if (type == WingType.NONE) return false;

        WingSyncManager.SyncedWingData syncedData = WingSyncManager.getSyncedWings(
                player.method_5667(), player.method_5477().getString());

        // Wait for initial sync to complete before checking cached visibility
        if (syncedData != null && WingSyncManager.hasInitialSyncCompleted()) {
            // An invisible player never shows wings, whatever the synced visibility says.
            return syncedData.wingsVisible && !player.method_5767();
        }

        // Use local data until sync completes
        return ClientWingManager.areWingsVisible(player.method_5667()) && !player.method_5767();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, state -> {
            WingType type = ((CosmeticWings) state.getAnimatable()).getWingType();

            if (type == WingType.NONE) {
                // Returning null here means no animation is played for NONE.
                return null;
            }

            ((CosmeticWings) state.getAnimatable()).getPlayer();

            return state.setAndContinue(RawAnimation.begin().thenLoop("animation.wings.idle"));
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public double getTick(Object object) {
        // Animation time follows the player's own tick counter instead of a global clock.
        return this.player.field_6012;
    }
}
