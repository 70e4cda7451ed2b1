package it.taldelix.ilmagazine.signal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SignalFactory {

    @Inject
    public SignalFactory() {
    }

    public <T> SignalImpl<T> createSignal() {
        return new SignalImpl<T>();
    }

    /**
     * A signal its owner can dispatch. Handlers run on the dispatching thread, over a copy of the
     * handler list, so a handler may add or remove handlers while it runs.
     */
    public static class SignalImpl<T> implements Signal<T> {
        /** Handler to its once flag, in the order added. */
        private final Map<Handler<T>, Boolean> _handlers = new LinkedHashMap<Handler<T>, Boolean>();

        @Override
        public synchronized void add(Handler<T> handler) {
            if (handler != null) {
                _handlers.put(handler, Boolean.FALSE);
            }
        }

        @Override
        public synchronized void addOnce(Handler<T> handler) {
            if (handler != null) {
                _handlers.put(handler, Boolean.TRUE);
            }
        }

        @Override
        public synchronized void remove(Handler<T> handler) {
            if (handler != null) {
                _handlers.remove(handler);
            }
        }

        public void dispatch(T object) {
            List<Handler<T>> handlers;
            synchronized (this) {
                handlers = new ArrayList<Handler<T>>(_handlers.keySet());
                for (Handler<T> handler : handlers) {
                    if (_handlers.get(handler)) {
                        _handlers.remove(handler);
                    }
                }
            }
            for (Handler<T> handler : handlers) {
                handler.onDispatch(object);
            }
        }
    }
}
