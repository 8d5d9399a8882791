// Stand-in for GeckoLib's GeoObjectRenderer: reads the model's resources from the class path, runs the
// controllers and fails when a resource or a played animation is missing, as GeckoLib does; draws nothing.
package software.bernie.geckolib.renderer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.model.GeoModel;

public class GeoObjectRenderer<T extends GeoAnimatable> {
    private static final Map<class_2960, byte[]> RESOURCES = new ConcurrentHashMap<>();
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

    /**
     * The pose stack, buffer source, render type, buffer and light are never used here. GeckoLib
     * draws the baked model with them.
     */
    public void render(class_4587 poseStack, T animatable, class_4597 bufferSource, class_1921 renderType,
                       class_4588 buffer, int packedLight, float partialTick) {
        class_2960 modelResource = model.getModelResource(animatable);
        class_2960 textureResource = model.getTextureResource(animatable);
        class_2960 animationResource = model.getAnimationResource(animatable);
        // Only the presence of the geometry array is checked. GeckoLib also parses the bones and
        // cubes and bakes them into a model.
        if (json(modelResource, "model").getAsJsonArray("minecraft:geometry") == null) {
            throw new IllegalStateException("Not a geometry model: " + modelResource);
        }
        // The texture bytes are read but never decoded or bound. GeckoLib binds the texture for
        // the render type it draws with.
        read(textureResource, "texture");
        JsonObject animations = json(animationResource, "animation").getAsJsonObject("animations");
        AnimatableManager manager = animatable.getAnimatableInstanceCache().getManager();
        manager.tickControllers(animatable.getTick(animatable) + partialTick);
        for (AnimationController<?> controller : manager.getAnimationControllers().values()) {
            RawAnimation animation = controller.getCurrentRawAnimation();
            if (animation == null) continue;
            for (RawAnimation.Stage stage : animation.getAnimationStages()) {
                if (animations == null || !animations.has(stage.animationName())) {
                    throw new IllegalStateException("Unable to find animation: " + stage.animationName() + " in " + animationResource);
                }
            }
        }
        lastModelResource = modelResource;
        lastTextureResource = textureResource;
        lastAnimationResource = animationResource;
    }

    private static JsonObject json(class_2960 id, String kind) {
        return JsonParser.parseString(new String(read(id, kind), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Read once per id, as GeckoLib loads its resources once; a missing one is not kept and fails each time. */
    private static byte[] read(class_2960 id, String kind) {
        if (id == null) throw new IllegalStateException("No " + kind + " resource given");
        return RESOURCES.computeIfAbsent(id, key -> {
            String path = "assets/" + key.method_12836() + "/" + key.method_12832();
            try (InputStream in = GeoObjectRenderer.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) throw new IllegalStateException("Unable to find " + kind + ": " + key);
                return in.readAllBytes();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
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
