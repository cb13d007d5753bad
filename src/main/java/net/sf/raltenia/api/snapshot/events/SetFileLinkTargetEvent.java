package net.sf.raltenia.api.snapshot.events;

import java.io.File;

import net.sf.raltenia.api.snapshot.FileLinkSnapshot;
import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;

/**
 * Stores a file link's new target in its saved snapshot.
 */
public class SetFileLinkTargetEvent implements StorageEvent<ResourceTreeSnapshot> {

    private final File target;

    /**
     * The target is held here and applied later, when the event updates a snapshot.
     */
    public SetFileLinkTargetEvent(File target) {
        this.target = target;
    }

    /**
     * The snapshot must be a FileLinkSnapshot, or the cast throws. Only the target changes.
     */
    @Override
    public void updateSnapshot(ResourceTreeSnapshot snapshot) {
        ((FileLinkSnapshot) snapshot).setTarget(target);
    }
}
