package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.AddressSourcesSnapshot;
import net.sf.raltenia.api.snapshot.IPsFromNetworkInterfacesSnapshot;

/**
 * Will add an instance of {@link IPsFromNetworkInterfacesSnapshot} to a model.
 */
public class AddIPsFromNetworkInterfacesEvent implements StorageEvent<AddressSourcesSnapshot> {

    @Override
    public void updateSnapshot(AddressSourcesSnapshot snapshot) {
        // This source has no settings, so every application adds an identical, independent entry.
        snapshot.getChilds().add(new IPsFromNetworkInterfacesSnapshot());
    }
}
