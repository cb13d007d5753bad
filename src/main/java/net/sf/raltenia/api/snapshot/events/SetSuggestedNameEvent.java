/*
 * Changes the suggested name of the upload entry at a stored index and leaves its file name as it
 * is; an entry must already exist at that index.
 */
package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.UploadsSnapshot;

public class SetSuggestedNameEvent implements StorageEvent<UploadsSnapshot> {

    private final int index;
    private final String newName;

    public SetSuggestedNameEvent(int index, String newName) {
        this.index = index;
        this.newName = newName;
    }

    @Override
    public void updateSnapshot(UploadsSnapshot snapshot) {
        snapshot.getEntries().get(index).setSuggestedName(newName);
    }
}
