package de.pelsavo.citrus;

/**
 * The mod's settings, stored by ConfigManager as settings.json.
 */
public class ModConfig {
    /**
     * Fields without initializers are null, or zero for tokenExpiresAt, until loaded or set.
     */
    public boolean fullbrightEnabled = false;
    public String mainmenuWallpaper;
    public BetaConfig betaConfig = new BetaConfig();

    public static class BetaConfig {
        public String betaKey;
        public String verificationToken;
        public long tokenExpiresAt;
    }
}
