/*
 * Removes the upload entry at a stored index, shifting later entries down by one; the index must
 * be within the list's current range.
 */
package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.UploadsSnapshot;

public class DeleteUploadsEntryEvent implements StorageEvent<UploadsSnapshot> {

    private final int index;

    public DeleteUploadsEntryEvent(int index) {
        this.index = index;
    }

    @Override
    public void updateSnapshot(UploadsSnapshot snapshot) {
        snapshot.getEntries().remove(index);
    }
}
