// Stand-in for ModernUI's DataSet (saved instance state); the mod only passes it through.
package icyllis.modernui.util;

public class DataSet {
}
