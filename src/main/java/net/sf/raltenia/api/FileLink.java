/*
 * A file link that only its resource tree owner builds. FileOrDirectoryLink.setTarget hands each
 * target change to the owner, and this class makes that change a SetFileLinkTargetEvent so it is
 * saved.
 */
package net.sf.raltenia.api;

import java.io.File;

import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;
import net.sf.raltenia.api.snapshot.events.SetFileLinkTargetEvent;
import net.sf.raltenia.api.snapshot.events.StorageEvent;

/**
 * Shares a single file.
 */
public class FileLink extends FileOrDirectoryLink {

  FileLink(ResourceTreeOwner<?> owner, File target) {
    super(owner, target);
  }

  @Override
  StorageEvent<ResourceTreeSnapshot> createSetTargetEvent(File target) {
    return new SetFileLinkTargetEvent(target);
  }
}
