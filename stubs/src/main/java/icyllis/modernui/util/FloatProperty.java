// Stand-in for ModernUI's FloatProperty: a float property of an object that an animator sets.
package icyllis.modernui.util;

@FunctionalInterface
public interface FloatProperty<T> {

    void setValue(T object, float value);
}
