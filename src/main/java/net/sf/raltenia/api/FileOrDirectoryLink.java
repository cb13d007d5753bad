package net.sf.raltenia.api;

import java.io.File;

import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;
import net.sf.raltenia.api.snapshot.events.StorageEvent;

/**
 * A tree that shares a file or a directory of this machine.
 */
public abstract class FileOrDirectoryLink extends ResourceTree {
  private final ChangeListeners targetChangeListeners = new ChangeListeners();
  private File target;

  FileOrDirectoryLink(ResourceTreeOwner<?> owner, File target) {
    super(owner);
    this.target = target;
  }

  /**
   * @return null while the user has not chosen a target
   */
  public File getTarget() {
    return target;
  }

  public void setTarget(File target) {
    // There is no check for an unchanged target, so setting the same one still notifies and saves.
    // Null is accepted.
    this.target = target;
    // Views are told before the change is saved.
    targetChangeListeners.fireChangeEvent();
    fireStorageEvent(createSetTargetEvent(target));
  }

  abstract StorageEvent<ResourceTreeSnapshot> createSetTargetEvent(File target);

  public void registerTargetChangeListener(ChangeListener listener) {
    targetChangeListeners.registerListener(listener);
  }

  public void unregisterTargetChangeListener(ChangeListener listener) {
    targetChangeListeners.unregisterListener(listener);
  }
}
