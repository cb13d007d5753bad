package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.ModelSnapshot;

/**
 * Will change enabled state flag in a {@link ModelSnapshot}'s {@link SpeedLimitSnapshot} from false to true or vice
 * versa.
 */
public class EnableOrDisableReceiveSpeedLimitEvent implements StorageEvent<ModelSnapshot> {

    private final boolean newValue;

    public EnableOrDisableReceiveSpeedLimitEvent(boolean newValue) {
        this.newValue = newValue;
    }

    /**
     * Sets the receive flag to the given value instead of toggling it. The limit value is left
     * untouched.
     */
    @Override
    public void updateSnapshot(ModelSnapshot snapshot) {
        snapshot.getReceiveSpeedLimit().setEnabled(newValue);
    }
}
