/*
 * Builds a named child whose subtree is a new FileLinkSnapshot pointing at the stored File, then
 * appends that child to the end of the folder's children.
 */
package net.sf.raltenia.api.snapshot.events;

import java.io.File;

import net.sf.raltenia.api.snapshot.FileLinkSnapshot;
import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot.Child;

public class AddFileLinkChildEvent implements StorageEvent<ResourceTreeSnapshot> {

    private final String name;
    private final File target;

    public AddFileLinkChildEvent(String name, File target) {
        this.name = name;
        this.target = target;
    }

    @Override
    public void updateSnapshot(ResourceTreeSnapshot snapshot) {
        // The cast comes first, so a node that is not a VirtualFolderSnapshot fails with
        // ClassCastException before any child object is built.
        final VirtualFolderSnapshot virtualFolderSnapshot = (VirtualFolderSnapshot) snapshot;
        final FileLinkSnapshot fileLinkSnapshot = new FileLinkSnapshot();
        fileLinkSnapshot.setTarget(target);

        final Child child = new VirtualFolderSnapshot.Child();
        child.setName(name);
        child.setResourceTreeSnapshot(fileLinkSnapshot);
        virtualFolderSnapshot.getChilds().add(child);
    }
}
