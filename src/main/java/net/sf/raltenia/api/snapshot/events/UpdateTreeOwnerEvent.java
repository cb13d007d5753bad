/*
 * Routes a resource-tree event through an owner. updateSnapshot fetches the owner's current tree
 * and applies the wrapped event to it, so the wrapped event acts on whichever node the owner holds
 * at that moment.
 */
package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;
import net.sf.raltenia.api.snapshot.ResourceTreeSnapshotOwner;

public class UpdateTreeOwnerEvent<T extends ResourceTreeSnapshotOwner> implements StorageEvent<T> {

    private final StorageEvent<ResourceTreeSnapshot> event;

    public UpdateTreeOwnerEvent(StorageEvent<ResourceTreeSnapshot> event) {
        this.event = event;
    }

    @Override
    public void updateSnapshot(T snapshot) {
        event.updateSnapshot(snapshot.getResourceTreeSnapshot());
    }
}
