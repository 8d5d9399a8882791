// Stand-in for GeckoLib's AnimationController: keeps its animation and calls its state handler when run.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> stateHandler;
    private RawAnimation currentAnimation;
    private PlayState playState = PlayState.STOP;
    private double lastTick;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> stateHandler) {
        this.animatable = animatable;
        this.name = name;
        // This stub stores the value but never uses it when processing. GeckoLib uses it as the
        // number of ticks for blending from the previous animation into the next one.
        this.transitionTicks = transitionTicks;
        this.stateHandler = stateHandler;
    }

    public String getName() {
        return name;
    }

    public int getTransitionTicks() {
        return transitionTicks;
    }

    public void setAnimation(RawAnimation animation) {
        this.currentAnimation = animation;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentAnimation;
    }

    public PlayState getPlayState() {
        return playState;
    }

    public double getLastTick() {
        return lastTick;
    }

    /** Asks the state handler what to play; a null or STOP answer stops the controller. */
    public void process(double tick) {
        lastTick = tick;
        PlayState result = stateHandler.handle(new AnimationState<>(animatable, tick, this));
        playState = result == null ? PlayState.STOP : result;
        if (playState == PlayState.STOP) currentAnimation = null;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
