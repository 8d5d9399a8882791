package de.pelsavo.citrus.managers;

import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Manages the Fullbright feature, allowing the user to see clearly in dark areas (like caves)
 * by overriding the game's brightness setting (Gamma).
 */
public class FullbrightManager {
    private static final double BRIGHT_VALUE = 15.0D; // Gamma value while enabled
    private static final double NORMAL_VALUE = 1.0D;  // Gamma value while disabled

    /**
     * Toggles the fullbright setting and applies the change immediately.
     * @param client The Minecraft client instance.
     */
    public static void toggle(class_310 client) {
        // The flip is saved before applying, so it survives a restart even if apply returns early.
        ConfigManager.config.fullbrightEnabled = !ConfigManager.config.fullbrightEnabled;
        ConfigManager.save();
        apply(client);
        
        // The status message is only shown when field_1724 is present; the setting changes either
        // way.
        if (client.field_1724 != null) {
            String status = ConfigManager.config.fullbrightEnabled ? "§aON" : "§cOFF";
            client.field_1724.method_7353(class_2561.method_43470("Fullbright: " + status), true);
        }
    }

    /**
     * Applies the stored fullbright setting to the game's brightness option.
     * @param client The Minecraft client instance.
     */
    public static void apply(class_310 client) {
        // Returning early lets this run before the options exist; the saved flag then takes effect
        // on a later call.
        if (client == null || client.field_1690 == null) return;
        // Set gamma to high value if enabled, else restore normal value
        double target = ConfigManager.config.fullbrightEnabled ? BRIGHT_VALUE : NORMAL_VALUE;
        client.field_1690.method_42473().method_41748(target);
    }
}
