// Stand-in for owo-lib's EventSource: keeps the listeners subscribed to one event.
package io.wispforest.owo.util;

import java.util.ArrayList;
import java.util.List;

public class EventSource<T> {
    private final List<T> listeners = new ArrayList<>();

    public void subscribe(T listener) {
        listeners.add(listener);
    }

    public List<T> listeners() {
        return List.copyOf(listeners);
    }
}
