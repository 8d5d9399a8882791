// Stand-in for ModernUI's LayoutInflater; the mod builds its views in code and only receives it.
package icyllis.modernui.view;

public class LayoutInflater {
}
