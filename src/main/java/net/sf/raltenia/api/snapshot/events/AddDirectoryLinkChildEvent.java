/*
 * Adds a named child to a virtual folder, and the child's subtree is a new DirectoryLinkSnapshot
 * pointing at the stored File. The child goes after any existing children.
 */
package net.sf.raltenia.api.snapshot.events;

import java.io.File;

import net.sf.raltenia.api.snapshot.DirectoryLinkSnapshot;
import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot.Child;

public class AddDirectoryLinkChildEvent implements StorageEvent<ResourceTreeSnapshot> {

    private final String name;
    private final File target;

    public AddDirectoryLinkChildEvent(String name, File target) {
        this.name = name;
        this.target = target;
    }

    @Override
    public void updateSnapshot(ResourceTreeSnapshot snapshot) {
        final Child child = new VirtualFolderSnapshot.Child();
        child.setName(name);
        final DirectoryLinkSnapshot treeSnapshot = new DirectoryLinkSnapshot();
        treeSnapshot.setTarget(target);
        child.setResourceTreeSnapshot(treeSnapshot);

        // The parameter type allows any ResourceTreeSnapshot, but this cast requires a
        // VirtualFolderSnapshot at runtime; any other node throws ClassCastException.
        VirtualFolderSnapshot folderSnapshot = (VirtualFolderSnapshot) snapshot;
        folderSnapshot.getChilds().add(child);
    }
}
