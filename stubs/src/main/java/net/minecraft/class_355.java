// Stand-in for Minecraft's PlayerListHud (intermediary class_355), the tab list.
package net.minecraft;

public class class_355 {
    /** The name the tab list shows for an entry. */
    public class_2561 method_1918(class_640 entry) {
        // Display name and team are ignored here.
        return class_2561.method_43470(entry.method_2966().getName());
    }
}
