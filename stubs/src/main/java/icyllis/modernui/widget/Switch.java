// Stand-in for ModernUI's Switch.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;

public class Switch extends CompoundButton {

    public Switch(Context context) {
        super(context);
    }
}
