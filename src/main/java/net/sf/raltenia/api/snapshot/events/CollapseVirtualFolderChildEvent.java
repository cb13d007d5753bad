/*
 * Sets the collapsed flag of a single VirtualFolderSnapshot.Child to the stored value; applying it
 * again with the same value leaves the state unchanged.
 */
package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot.Child;

public class CollapseVirtualFolderChildEvent implements StorageEvent<VirtualFolderSnapshot.Child> {

    private final boolean newValue;

    public CollapseVirtualFolderChildEvent(boolean newValue) {
        this.newValue = newValue;
    }

    @Override
    public void updateSnapshot(Child snapshot) {
        snapshot.setCollapsed(newValue);
    }
}
