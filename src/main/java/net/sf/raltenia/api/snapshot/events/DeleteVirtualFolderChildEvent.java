/*
 * Removes the child at a stored index from a virtual folder, and later children shift down by one.
 */
package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot;

public class DeleteVirtualFolderChildEvent implements StorageEvent<ResourceTreeSnapshot> {

    private final int index;

    public DeleteVirtualFolderChildEvent(int index) {
        this.index = index;
    }

    @Override
    public void updateSnapshot(ResourceTreeSnapshot snapshot) {
        // The node must be a VirtualFolderSnapshot, otherwise this cast throws ClassCastException.
        final VirtualFolderSnapshot folder = (VirtualFolderSnapshot) snapshot;
        folder.getChilds().remove(index);
    }
}
