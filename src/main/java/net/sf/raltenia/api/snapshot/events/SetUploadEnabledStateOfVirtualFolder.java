/*
 * Sets the upload-enabled flag of a virtual folder node to the stored value. The tree node must be
 * a VirtualFolderSnapshot for the cast to succeed.
 */
package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot;

public class SetUploadEnabledStateOfVirtualFolder implements StorageEvent<ResourceTreeSnapshot> {

    private final boolean newValue;

    public SetUploadEnabledStateOfVirtualFolder(boolean newValue) {
        this.newValue = newValue;
    }

    @Override
    public void updateSnapshot(ResourceTreeSnapshot snapshot) {
        ((VirtualFolderSnapshot) snapshot).setUploadEnabled(newValue);
    }
}
