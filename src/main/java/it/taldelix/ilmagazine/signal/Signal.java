package it.taldelix.ilmagazine.signal;

/**
 * A source of events of type T that handlers subscribe to.
 */
public interface Signal<T> {

    interface Handler<T> {
        void onDispatch(T object);
    }

    void add(Handler<T> handler);

    /**
     * The handler is removed after it has been called once.
     */
    void addOnce(Handler<T> handler);

    /**
     * A null or unknown handler is ignored.
     */
    void remove(Handler<T> handler);
}
