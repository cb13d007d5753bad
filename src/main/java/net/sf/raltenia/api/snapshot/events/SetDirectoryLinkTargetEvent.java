/*
 * Points an existing directory link node at a new File. The node passed in must be a
 * DirectoryLinkSnapshot, or the cast throws ClassCastException.
 */
package net.sf.raltenia.api.snapshot.events;

import java.io.File;

import net.sf.raltenia.api.snapshot.DirectoryLinkSnapshot;
import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;

public class SetDirectoryLinkTargetEvent implements StorageEvent<ResourceTreeSnapshot> {

    private final File target;

    public SetDirectoryLinkTargetEvent(File target) {
        this.target = target;
    }

    @Override
    public void updateSnapshot(ResourceTreeSnapshot snapshot) {
        ((DirectoryLinkSnapshot) snapshot).setTarget(target);
    }
}
