/*
 * Sets whether one VirtualFolderSnapshot.Child is visible. The event acts on the child entry
 * itself, not on the folder node that holds it.
 */
package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot.Child;

public class SetVisibilityOfChildEvent implements StorageEvent<VirtualFolderSnapshot.Child> {

    private final boolean newValue;

    public SetVisibilityOfChildEvent(boolean newValue) {
        this.newValue = newValue;
    }

    @Override
    public void updateSnapshot(Child snapshot) {
        snapshot.setVisible(newValue);
    }
}
