package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.ModelSnapshot;

/**
 * Will change receiving speed limit value in a {@link ModelSnapshot} to a given value.
 */
public class SetReceiveSpeedLimitEvent implements StorageEvent<ModelSnapshot> {

    private final int newLimit;

    public SetReceiveSpeedLimitEvent(int newLimit) {
        super();
        this.newLimit = newLimit;
    }

    /**
     * The limit is stored unchecked. The enabled flag is left as it is.
     */
    @Override
    public void updateSnapshot(ModelSnapshot snapshot) {
        snapshot.getReceiveSpeedLimit().setValue(newLimit);
    }
}
