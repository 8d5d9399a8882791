// Stand-in for Minecraft's ServerInfo (intermediary class_642).
package net.minecraft;

public class class_642 {
    /** Server address, e.g. "127.0.0.1:25565". */
    public String field_3761;

    public class_642(String address) {
        this.field_3761 = address;
    }
}
