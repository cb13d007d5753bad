package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.ModelSnapshot;

/**
 * Will change enabled state flag in a {@link ModelSnapshot}'s {@link SpeedLimitSnapshot} from false to true or vice
 * versa.
 */
public class EnableOrDisableDeliverSpeedLimitEvent implements StorageEvent<ModelSnapshot> {

    private final boolean newValue;

    public EnableOrDisableDeliverSpeedLimitEvent(boolean newValue) {
        this.newValue = newValue;
    }

    /**
     * Sets the flag to the given value instead of toggling it, so applying the event twice gives
     * the same result.
     */
    @Override
    public void updateSnapshot(ModelSnapshot snapshot) {
        snapshot.getDeliverSpeedLimit().setEnabled(newValue);
    }
}
