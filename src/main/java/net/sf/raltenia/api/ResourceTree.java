package net.sf.raltenia.api;

import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;
import net.sf.raltenia.api.snapshot.events.StorageEvent;

/**
 * Base of what a {@link ResourceTreeOwner} holds: a virtual folder, a file link or a directory
 * link. Trees are made only by their owner, which hands each change on to be saved.
 */
public abstract class ResourceTree {
  private final ResourceTreeOwner<?> owner;

  ResourceTree(ResourceTreeOwner<?> owner) {
    this.owner = owner;
  }

  /**
   * Passing through the owner lets it drop events once this tree is replaced.
   */
  void fireStorageEvent(StorageEvent<ResourceTreeSnapshot> event) {
    owner.treeChanged(this, event);
  }
}
