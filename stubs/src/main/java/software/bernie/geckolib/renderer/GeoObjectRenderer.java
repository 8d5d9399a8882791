// Stand-in for GeckoLib's GeoObjectRenderer: resolves the model's resources and runs the controllers; draws nothing.
package software.bernie.geckolib.renderer;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoObjectRenderer<T extends GeoAnimatable> {
    private final GeoModel<T> model;
    private class_2960 lastModelResource;
    private class_2960 lastTextureResource;
    private class_2960 lastAnimationResource;

    public GeoObjectRenderer(GeoModel<T> model) {
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    public void render(class_4587 poseStack, T animatable, class_4597 bufferSource, class_1921 renderType,
                       class_4588 buffer, int packedLight, float partialTick) {
        lastModelResource = model.getModelResource(animatable);
        lastTextureResource = model.getTextureResource(animatable);
        lastAnimationResource = model.getAnimationResource(animatable);
        animatable.getAnimatableInstanceCache().getManager().tickControllers(animatable.getTick(animatable) + partialTick);
    }

    public class_2960 getLastModelResource() {
        return lastModelResource;
    }

    public class_2960 getLastTextureResource() {
        return lastTextureResource;
    }

    public class_2960 getLastAnimationResource() {
        return lastAnimationResource;
    }
}
