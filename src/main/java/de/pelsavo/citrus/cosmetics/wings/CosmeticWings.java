/*
 * Wraps one player as a GeckoLib animatable so the wing model can be chosen and animated for that
 * player. Wing type and visibility come from WingSyncManager's synced data once
 * hasInitialSyncCompleted() is true and data exists for the player; otherwise they come from
 * ClientWingManager's local settings. The animation clock is the player's field_6012 counter, not
 * a timer owned by the wrapper.
 */
package de.pelsavo.citrus.cosmetics.wings;

import de.pelsavo.citrus.cosmetics.wings.sync.WingSyncManager;

import java.lang.ref.WeakReference;

import net.minecraft.class_1657;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CosmeticWings implements GeoAnimatable {
    /**
     * One instance cache per wrapper, so animation state lasts only as long as the cached wrapper
     * does.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /** Weak, as the renderer's cache holds this wrapper under the player as a weak key. */
    private final WeakReference<class_1657> player;

    public CosmeticWings(class_1657 player) {
        this.player = new WeakReference<>(player);
    }

    /**
     * Returns null once the player has been garbage collected.
     */
    public class_1657 getPlayer() {
        return player.get();
    }

    public WingType getWingType() {
        WingSyncManager.SyncedWingData syncedData = WingSyncManager.getSyncedWings(
                player.get().method_5667(), player.get().method_5477().getString());

        // Wait for initial sync to complete before using cached data
        if (syncedData != null && WingSyncManager.hasInitialSyncCompleted()) {
            // For example, synced wingType "wings2" gives TEST2 even if the local setting is
            // "none".
            return WingType.fromId(syncedData.wingType);
        }

        // Use local data until sync completes
        String wingId = ClientWingManager.getActiveWings(player.get().method_5667());
        // The local lookup adds a default entry to ClientWingManager's map for players it has not
        // seen before.
        return WingType.fromId(wingId);
    }

    /**
     * Returns false for NONE before visibility is checked; otherwise the visibility flag must be
     * true and method_5767() on the player must be false.
     */
    public boolean shouldRender() {
        WingType type = getWingType();
        if (type == WingType.NONE) return false;

        WingSyncManager.SyncedWingData syncedData = WingSyncManager.getSyncedWings(
                player.get().method_5667(), player.get().method_5477().getString());

        // Wait for initial sync to complete before checking cached visibility
        if (syncedData != null && WingSyncManager.hasInitialSyncCompleted()) {
            // Visibility is taken from the same source as the wing type above, so the two cannot
            // mix synced and local data once the sync has completed.
            return syncedData.wingsVisible && !player.get().method_5767();
        }

        // Use local data until sync completes
        return ClientWingManager.areWingsVisible(player.get().method_5667()) && !player.get().method_5767();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The transition length is 0 ticks. The predicate stops the controller for NONE and
        // otherwise loops "animation.wings.idle", an animation name that WingsModel's animation
        // file has to define.
        controllers.add(new AnimationController<>(this, "controller", 0, state -> {
            WingType type = state.getAnimatable().getWingType();

            if (type == WingType.NONE) {
                return PlayState.STOP;
            }

            return state.setAndContinue(RawAnimation.begin().thenLoop("animation.wings.idle"));
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public double getTick(Object object) {
        // Ties animation timing to the player's field_6012 value.
        return this.player.get().field_6012;
    }
}
