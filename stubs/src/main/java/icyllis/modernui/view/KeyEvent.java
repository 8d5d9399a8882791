// Stand-in for ModernUI's KeyEvent: the key (GLFW key code) handed to an editor action listener.
package icyllis.modernui.view;

public final class KeyEvent {

    private final int mKeyCode;

    public KeyEvent(int keyCode) {
        mKeyCode = keyCode;
    }

    public int getKeyCode() {
        return mKeyCode;
    }
}
