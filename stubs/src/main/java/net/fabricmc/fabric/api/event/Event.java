// Stand-in of Fabric API's Event for this project.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** An event: listeners are kept in registration order; the invoker calls them as the event's rules say. */
public abstract class Event<T> {
    protected T invoker;

    public abstract void register(T listener);

    public final T invoker() {
        return invoker;
    }

    /** Stand-in factory: the invoker is built once over the live listener list. */
    public static <T> Event<T> create(Function<List<T>, T> invokerFactory) {
        return new ListEvent<>(invokerFactory);
    }

    private static final class ListEvent<T> extends Event<T> {
        private final List<T> listeners = new CopyOnWriteArrayList<>();

        ListEvent(Function<List<T>, T> invokerFactory) {
            invoker = invokerFactory.apply(listeners);
        }

        @Override
        public void register(T listener) {
            listeners.add(java.util.Objects.requireNonNull(listener, "listener"));
        }
    }
}
