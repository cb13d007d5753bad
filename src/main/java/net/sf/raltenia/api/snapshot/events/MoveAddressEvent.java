/*
 * Reorders one address source within the child list by taking it out and inserting it again.
 */
package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.AddressSourceSnapshot;
import net.sf.raltenia.api.snapshot.AddressSourcesSnapshot;

/**
 * Will move the position of an element in an {@link AddressSourcesSnapshot}'s child list.
 */
public class MoveAddressEvent implements StorageEvent<AddressSourcesSnapshot> {

    private final int sourceIndex, destinationIndex;

    public MoveAddressEvent(int sourceIndex, int destinationIndex) {
        super();
        this.sourceIndex = sourceIndex;
        this.destinationIndex = destinationIndex;
    }

    @Override
    public void updateSnapshot(AddressSourcesSnapshot snapshot) {
        // Remove runs before insert, so destinationIndex counts positions in the shortened list.
        // For example, with [A, B, C], source 0 and destination 2, the list becomes [B, C] and
        // then [B, C, A].
        final AddressSourceSnapshot element = snapshot.getChilds().remove(sourceIndex);
        snapshot.getChilds().add(destinationIndex, element);
    }
}
