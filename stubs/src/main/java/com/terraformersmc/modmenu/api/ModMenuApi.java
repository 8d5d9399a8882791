// Stand-in for ModMenu's ModMenuApi (the "modmenu" entrypoint type).
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /** No config screen unless the mod gives one. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
