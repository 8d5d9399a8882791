// Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157); the mod only passes it along.
package net.minecraft;

public class class_7157 {
}
