package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.ModelSnapshot;

/**
 * Will change delivering speed limit value in a {@link ModelSnapshot} to a given value.
 */
public class SetDeliverSpeedLimitEvent implements StorageEvent<ModelSnapshot> {

    private final int newLimit;

    public SetDeliverSpeedLimitEvent(int newLimit) {
        super();
        this.newLimit = newLimit;
    }

    /**
     * The limit is stored unchecked. Only the value changes; the enabled flag is kept.
     */
    @Override
    public void updateSnapshot(ModelSnapshot snapshot) {
        snapshot.getDeliverSpeedLimit().setValue(newLimit);
    }
}
