package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.AddressSourcesSnapshot;

/**
 * Will delete an instance of {@link AddressSourceSnapshot} from a model.
 */
public class DeleteAddressSourceEvent implements StorageEvent<AddressSourcesSnapshot> {

    private final int index;

    public DeleteAddressSourceEvent(int index) {
        super();
        this.index = index;
    }

    /**
     * Removes by position, not by object. An index outside zero to size minus one throws, and
     * later entries shift down by one.
     */
    @Override
    public void updateSnapshot(AddressSourcesSnapshot snapshot) {
        snapshot.getChilds().remove(index);
    }
}
