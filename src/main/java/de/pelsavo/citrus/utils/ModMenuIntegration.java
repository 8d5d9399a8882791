/*
 * Registers with Mod Menu's API so that the mod's config entry opens a new CapeSelectionScreen
 * each time. The parent screen is not passed to it.
 */
package de.pelsavo.citrus.utils;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import de.pelsavo.citrus.gui.CapeSelectionScreen;

public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new CapeSelectionScreen();
    }
}
