/*
 * Stores a File as the last source directory of a virtual folder node.
 */
package net.sf.raltenia.api.snapshot.events;

import java.io.File;

import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot;

public class SetVirtualFolderSourceEvent implements StorageEvent<ResourceTreeSnapshot> {

    private final File file;

    public SetVirtualFolderSourceEvent(File lastSourceDirectory) {
        this.file = lastSourceDirectory;
    }

    @Override
    public void updateSnapshot(ResourceTreeSnapshot snapshot) {
        // The node must be a VirtualFolderSnapshot, otherwise this cast throws ClassCastException
        // before the directory is set.
        VirtualFolderSnapshot folder = (VirtualFolderSnapshot) snapshot;
        folder.setLastSourceDirectory(file);
    }
}
