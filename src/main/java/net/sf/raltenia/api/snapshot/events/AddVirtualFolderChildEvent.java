/*
 * Creates a new, empty VirtualFolderSnapshot under a new named child and appends that child to the
 * folder being updated.
 */
package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot.Child;

public class AddVirtualFolderChildEvent implements StorageEvent<ResourceTreeSnapshot> {

    private final String name;

    public AddVirtualFolderChildEvent(String name) {
        this.name = name;
    }

    @Override
    public void updateSnapshot(ResourceTreeSnapshot snapshot) {
        VirtualFolderSnapshot folder = (VirtualFolderSnapshot) snapshot;
        final Child child = new VirtualFolderSnapshot.Child();
        // The child is added before its fields are set; the list holds the same reference, so the
        // setters below still take effect on the listed child.
        folder.getChilds().add(child);
        child.setName(name);
        child.setResourceTreeSnapshot(new VirtualFolderSnapshot());
    }
}
