// Stand-in for Minecraft's PlayerInventory (intermediary class_1661).
package net.minecraft;

import java.util.Arrays;
import java.util.List;

public class class_1661 {
    /** Armor slots, feet first: feet, legs, chest, head. */
    public final List<class_1799> field_7548 = Arrays.asList(
            class_1799.empty(), class_1799.empty(), class_1799.empty(), class_1799.empty());
    /** Selected hotbar slot, 0 to 8; the mouse wheel changes it. */
    public int field_7545;
}
