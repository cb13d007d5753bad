package net.sf.raltenia.api.snapshot.events;

/**
 * Listener for an observable or mutable class that wants/can update respective snapshots, a {@link StorageEvent} is
 * fired for.
 * 
 * @param <T>
 *        the type of snapshot to process fired events.
 */
public interface StorageEventListener<T> {

    /**
     * @param event
     *        the event that occurred.
     */
    public void handleEvent(StorageEvent<T> event);
}
