/*
 * Sets an owner's resource tree to a new FileLinkSnapshot targeting the stored File, replacing the
 * tree the owner held before.
 */
package net.sf.raltenia.api.snapshot.events;

import java.io.File;

import net.sf.raltenia.api.snapshot.FileLinkSnapshot;
import net.sf.raltenia.api.snapshot.ResourceTreeSnapshotOwner;

public class CreateFileLinkEvent<T extends ResourceTreeSnapshotOwner> implements StorageEvent<T> {

    private final File target;

    public CreateFileLinkEvent(File target) {
        this.target = target;
    }

    @Override
    public void updateSnapshot(T snapshot) {
        // A new FileLinkSnapshot is built on every application, so two owners updated by one event
        // never share a link node.
        final FileLinkSnapshot fileLinkSnapshot = new FileLinkSnapshot();
        fileLinkSnapshot.setTarget(target);
        snapshot.setResourceTreeSnapshot(fileLinkSnapshot);
    }
}
