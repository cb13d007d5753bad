/*
 * Holds one address string. When applied, it wraps the string in a new
 * ConstantAddressSourceSnapshot and appends that to the end of the target's child list.
 */
package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.AddressSourcesSnapshot;
import net.sf.raltenia.api.snapshot.ConstantAddressSourceSnapshot;

/**
 * Will add an instance of {@link ConstantAddressSourceSnapshot} to a model.
 */
public class AddAddressSourceConstantEvent implements StorageEvent<AddressSourcesSnapshot> {

    private final String address;

    public AddAddressSourceConstantEvent(String address) {
        super();
        this.address = address;
    }

    @Override
    public void updateSnapshot(AddressSourcesSnapshot snapshot) {
        final ConstantAddressSourceSnapshot childSnapshot = new ConstantAddressSourceSnapshot();
        childSnapshot.setValue(address);
        // Each application appends a new child, so applying the same event twice gives two
        // children with the same value.
        snapshot.getChilds().add(childSnapshot);
    }
}
