package de.pelsavo.citrus;

import net.fabricmc.loader.api.FabricLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;

public class Client {
    public static final Logger logger = LoggerFactory.getLogger("citrus");
    public static final File CONFIG_DIR = new File(FabricLoader.getInstance().getConfigDir().toFile(), "citrus");

    public static void debugLog(String message) {
        logger.debug(message);
    }
}
