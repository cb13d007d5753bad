/*
 * Sets a virtual folder's upload-enabled flag through setUploadEnabled, the same setter
 * SetUploadEnabledStateOfVirtualFolder calls, so either event with the same value gives the same
 * result.
 */
package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot;

public class SetUploadingEnabledOfVirtualFolder implements StorageEvent<ResourceTreeSnapshot> {

    private final boolean newValue;

    @Override
    public void updateSnapshot(ResourceTreeSnapshot snapshot) {
        VirtualFolderSnapshot folder = (VirtualFolderSnapshot) snapshot;
        folder.setUploadEnabled(newValue);
    }

    public SetUploadingEnabledOfVirtualFolder(boolean newValue) {
        this.newValue = newValue;
    }
}
