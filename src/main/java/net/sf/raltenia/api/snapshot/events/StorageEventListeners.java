package net.sf.raltenia.api.snapshot.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to implement an observer pattern for {@link StorageEvent} handling.
 * 
 * @param <T>
 *        the type of snapshot to process fired events.
 */
public class StorageEventListeners<T> {

    /**
     * Listeners are kept in registration order and notified in that order. Duplicates are allowed,
     * and the list is not synchronized.
     */
    private final List<StorageEventListener<T>> listeners = new ArrayList<StorageEventListener<T>>(2);

    /**
     * Will forward a given event to all currently registered {@link StorageEventListener}s.
     * 
     * @param event
     *        the occurred event.
     */
    public void fireEvent(StorageEvent<T> event) {
        // Adding or removing a listener from inside handleEvent during this loop makes the
        // iterator throw ConcurrentModificationException.
        for (StorageEventListener<T> listener : listeners) {
            listener.handleEvent(event);
        }
    }

    /**
     * Will add the given listener to the list of those that are being informed about future events.
     * 
     * @param listener
     *        the StorageEventListener to register for upcoming {@link StorageEvent}s.
     */
    public void registerListener(StorageEventListener<T> listener) {
        // Registering the same listener twice makes it receive every event twice.
        listeners.add(listener);
    }

    /**
     * Will remove the given listener from the list of registered event listeners.
     * 
     * @param listener
     *        the StorageEventListener no longer to inform of upcoming {@link StorageEvent}s.
     */

    public void unregisterListener(StorageEventListener<T> listener) {
        // Removes only the first matching registration, compared with equals. An unknown listener
        // is ignored.
        listeners.remove(listener);
    }
}
