/*
 * Appends one new entry, carrying a suggested name and a file name, to the end of an
 * UploadsSnapshot's entry list.
 */
package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.UploadsSnapshot;
import net.sf.raltenia.api.snapshot.UploadsSnapshot.Entry;

public class AddUploadsEntryEvent implements StorageEvent<UploadsSnapshot> {

    private final String suggestedName, fileName;

    public AddUploadsEntryEvent(String suggestedName, String fileName) {
        this.suggestedName = suggestedName;
        this.fileName = fileName;
    }

    @Override
    public void updateSnapshot(UploadsSnapshot snapshot) {
        Entry entry = new UploadsSnapshot.Entry();
        entry.setSuggestedName(suggestedName);
        entry.setFileName(fileName);
        // No duplicate check is made, so the same pair of names can be added more than once.
        snapshot.getEntries().add(entry);

    }
}
