package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot;

/**
 * Wraps a child's event with that child's position, so the folder's saved snapshot can pass it on.
 */
public class UpdateVirtualFolderChildEvent implements StorageEvent<ResourceTreeSnapshot> {

    private final int index;
    private final StorageEvent<VirtualFolderSnapshot.Child> event;

    public UpdateVirtualFolderChildEvent(int index, StorageEvent<VirtualFolderSnapshot.Child> event) {
        this.index = index;
        this.event = event;
    }

    /**
     * The snapshot must be a VirtualFolderSnapshot. Passes the inner event down to the child at
     * the index.
     */
    @Override
    public void updateSnapshot(ResourceTreeSnapshot snapshot) {
        // The index is the child's position when the event was made; get throws if it is out of
        // range.
        event.updateSnapshot(((VirtualFolderSnapshot) snapshot).getChilds().get(index));
    }
}
