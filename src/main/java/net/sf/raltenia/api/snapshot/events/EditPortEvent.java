package net.sf.raltenia.api.snapshot.events;

import net.sf.raltenia.api.snapshot.ModelSnapshot;

/**
 * Will change port number in a {@link ModelSnapshot} to a given value.
 */
public class EditPortEvent implements StorageEvent<ModelSnapshot> {

    private final int newPort;

    public EditPortEvent(int newPort) {
        super();
        this.newPort = newPort;
    }

    /**
     * The port is stored unchecked; range validation, if any, is not done here.
     */
    @Override
    public void updateSnapshot(ModelSnapshot snapshot) {
        snapshot.setPort(newPort);
    }
}
