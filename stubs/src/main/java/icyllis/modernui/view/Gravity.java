// Stand-in for ModernUI's Gravity constants. Horizontal bits are 0x07 (1 centre, 3 left, 5 right),
// vertical bits 0x70 (0x10 centre, 0x30 top, 0x50 bottom), as the mod combines them.
package icyllis.modernui.view;

public final class Gravity {

    public static final int CENTER_HORIZONTAL = 1;
    public static final int LEFT = 3;
    public static final int RIGHT = 5;
    public static final int CENTER_VERTICAL = 16;
    public static final int TOP = 48;
    public static final int BOTTOM = 80;
    public static final int CENTER = CENTER_VERTICAL | CENTER_HORIZONTAL;
    public static final int FILL = 0x77;

    private Gravity() {
    }
}
