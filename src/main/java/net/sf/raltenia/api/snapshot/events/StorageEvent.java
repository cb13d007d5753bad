/*
 * One change to a snapshot of type T, applied by calling updateSnapshot with the snapshot to
 * change in place.
 */
package net.sf.raltenia.api.snapshot.events;

public interface StorageEvent<T> {

    public abstract void updateSnapshot(T snapshot);

}
