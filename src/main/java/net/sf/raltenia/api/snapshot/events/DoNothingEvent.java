package net.sf.raltenia.api.snapshot.events;

/**
 * An event that leaves the snapshot unchanged.
 * 
 * @param <T>
 *        the type of the Snapshot owning object. This will be ignored.
 */
public class DoNothingEvent<T> implements StorageEvent<T> {

    /**
     * Applying this event leaves the snapshot unchanged.
     */
    @Override
    public void updateSnapshot(T snapshot) {
        // Nothing to do.
    }
}
