/*
 * Replaces the resource tree an owner holds with a new DirectoryLinkSnapshot targeting the stored
 * File. The type parameter lets it apply to any ResourceTreeSnapshotOwner.
 */
package net.sf.raltenia.api.snapshot.events;

import java.io.File;

import net.sf.raltenia.api.snapshot.DirectoryLinkSnapshot;
import net.sf.raltenia.api.snapshot.ResourceTreeSnapshotOwner;

public class CreateDirectoryLinkEvent<T extends ResourceTreeSnapshotOwner> implements StorageEvent<T> {

    private final File target;

    public CreateDirectoryLinkEvent(File target) {
        this.target = target;
    }

    @Override
    public void updateSnapshot(T snapshot) {
        final DirectoryLinkSnapshot directoryLinkSnapshot = new DirectoryLinkSnapshot();
        directoryLinkSnapshot.setTarget(target);
        // The owner's previous tree is replaced, not merged with the new link.
        snapshot.setResourceTreeSnapshot(directoryLinkSnapshot);
    }
}
