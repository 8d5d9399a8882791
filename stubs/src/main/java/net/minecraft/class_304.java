// Stand-in for Minecraft's KeyBinding (intermediary class_304): the host presses and releases it.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_304 {
    // Codes the host uses for the mouse buttons, apart from the keyboard codes.
    public static final int MOUSE_LEFT = -100;
    public static final int MOUSE_RIGHT = -99;
    private static final List<class_304> ALL = new CopyOnWriteArrayList<>();

    public final String translationKey;
    public final int code;
    public final String category;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
        this.category = category;
        ALL.add(this);
    }

    public synchronized boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public synchronized boolean method_1434() {
        return pressed;
    }

    public synchronized void press() {
        pressed = true;
        timesPressed++;
    }

    public synchronized void release() {
        pressed = false;
    }

    // Presses or releases every binding on this key code, as a key event does.
    public static void onKey(int code, boolean down) {
        // Every binding on this code reacts here; the game maps each key to one binding only.
        for (class_304 binding : ALL) {
            if (binding.code != code) continue;
            if (down) binding.press();
            else binding.release();
        }
    }
}
