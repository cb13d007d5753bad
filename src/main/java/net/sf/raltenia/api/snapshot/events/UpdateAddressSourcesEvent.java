/*
 * Lifts an address-sources event to the model level: applying it to a ModelSnapshot forwards the
 * wrapped event to that model's AddressSourcesSnapshot.
 */
package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.AddressSourcesSnapshot;
import net.sf.raltenia.api.snapshot.ModelSnapshot;

public class UpdateAddressSourcesEvent implements StorageEvent<ModelSnapshot> {

    private final StorageEvent<AddressSourcesSnapshot> event;

    public UpdateAddressSourcesEvent(StorageEvent<AddressSourcesSnapshot> event) {
        this.event = event;
    }

    @Override
    public void updateSnapshot(ModelSnapshot snapshot) {
        event.updateSnapshot(snapshot.getAddressSources());
    }
}
