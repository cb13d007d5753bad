/*
 * Wraps an uploads event so it can be applied to a ModelSnapshot; the wrapped event receives the
 * model's UploadsSnapshot and makes the change.
 */
package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.ModelSnapshot;
import net.sf.raltenia.api.snapshot.UploadsSnapshot;

public class UpdateUploadsEvent implements StorageEvent<ModelSnapshot> {

    private final StorageEvent<UploadsSnapshot> event;

    public UpdateUploadsEvent(StorageEvent<UploadsSnapshot> event) {
        this.event = event;
    }

    @Override
    public void updateSnapshot(ModelSnapshot snapshot) {
        event.updateSnapshot(snapshot.getUploads());
    }
}
