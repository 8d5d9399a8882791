// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746), the local player.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

public class class_746 extends class_742 {
    /** Messages shown to the player (chat and action bar), kept so a run can read them. */
    public final List<class_2561> messages = new ArrayList<>();

    public class_746(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message);
        System.out.println((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }
}
