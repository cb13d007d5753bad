/*
 * Sets the name of one VirtualFolderSnapshot.Child to the stored string; the child's subtree and
 * its position in the parent stay as they were.
 */
package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot.Child;

public class RenameVirtualFolderChildEvent implements StorageEvent<VirtualFolderSnapshot.Child> {

    private final String newValue;

    public RenameVirtualFolderChildEvent(String newValue) {
        this.newValue = newValue;
    }

    @Override
    public void updateSnapshot(Child snapshot) {
        snapshot.setName(newValue);
    }
}
