/*
 * A directory link that only its resource tree owner builds. FileOrDirectoryLink.setTarget hands
 * each target change to the owner, and this class makes that change a SetDirectoryLinkTargetEvent
 * so it is saved.
 */
package net.sf.raltenia.api;

import java.io.File;

import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;
import net.sf.raltenia.api.snapshot.events.SetDirectoryLinkTargetEvent;
import net.sf.raltenia.api.snapshot.events.StorageEvent;

/**
 * Shares a directory with everything below it.
 */
public class DirectoryLink extends FileOrDirectoryLink {

  DirectoryLink(ResourceTreeOwner<?> owner, File target) {
    super(owner, target);
  }

  @Override
  StorageEvent<ResourceTreeSnapshot> createSetTargetEvent(File target) {
    return new SetDirectoryLinkTargetEvent(target);
  }
}
