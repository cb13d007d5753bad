/*
 * Gives a ResourceTreeSnapshotOwner a new, empty VirtualFolderSnapshot as its tree, replacing the
 * previous one; each application creates a separate folder instance.
 */
package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.ResourceTreeSnapshotOwner;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot;

public class CreateVirtualFolderEvent<T extends ResourceTreeSnapshotOwner> implements StorageEvent<T> {

    @Override
    public void updateSnapshot(T snapshot) {
        snapshot.setResourceTreeSnapshot(new VirtualFolderSnapshot());
    }
}
