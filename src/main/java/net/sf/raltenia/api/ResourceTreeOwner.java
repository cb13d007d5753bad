package net.sf.raltenia.api;

import net.sf.raltenia.api.snapshot.DirectoryLinkSnapshot;
import net.sf.raltenia.api.snapshot.FileLinkSnapshot;
import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;
import net.sf.raltenia.api.snapshot.ResourceTreeSnapshotOwner;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot;
import net.sf.raltenia.api.snapshot.events.CreateDirectoryLinkEvent;
import net.sf.raltenia.api.snapshot.events.CreateFileLinkEvent;
import net.sf.raltenia.api.snapshot.events.CreateVirtualFolderEvent;
import net.sf.raltenia.api.snapshot.events.StorageEvent;
import net.sf.raltenia.api.snapshot.events.StorageEventListener;
import net.sf.raltenia.api.snapshot.events.StorageEventListeners;
import net.sf.raltenia.api.snapshot.events.UpdateTreeOwnerEvent;

/**
 * Holds one resource tree and lets the user replace it with a tree of another kind.
 *
 * @param <T> the snapshot that owns the saved tree: {@link net.sf.raltenia.api.snapshot.ModelSnapshot}
 * for the root, {@link VirtualFolderSnapshot.Child} for a folder's child
 */
public class ResourceTreeOwner<T extends ResourceTreeSnapshotOwner> {
  private final StorageEventListeners<T> storageEventListeners = new StorageEventListeners<T>();
  private final ChangeListeners resourceTreeChangeListeners = new ChangeListeners();
  private ResourceTree resourceTree;

  /**
   * @param snapshot the saved tree to build; it is only read
   */
  public ResourceTreeOwner(ResourceTreeSnapshot snapshot) {
    // Builds nested trees too, each child with its own owner.
    this.resourceTree = createResourceTree(snapshot);
  }

  /**
   * Anything not a virtual folder or file link is cast to a directory link; any other kind throws
   * ClassCastException.
   */
  private ResourceTree createResourceTree(ResourceTreeSnapshot snapshot) {
    if(snapshot instanceof VirtualFolderSnapshot) {
      return new VirtualFolder(this, (VirtualFolderSnapshot) snapshot);
    } else if(snapshot instanceof FileLinkSnapshot) {
      return new FileLink(this, ((FileLinkSnapshot) snapshot).getTarget());
    } else {
      return new DirectoryLink(this, ((DirectoryLinkSnapshot) snapshot).getTarget());
    }
  }

  public ResourceTree getResourceTree() {
    return resourceTree;
  }

  /**
   * Replaces the tree with an empty virtual folder.
   */
  public void createVirtualFolder() {
    replaceResourceTree(new VirtualFolderSnapshot(), new CreateVirtualFolderEvent<T>());
  }

  /**
   * Replaces the tree with a file link that has no target yet.
   */
  public void createFileLink() {
    // The null target matches getTarget of the fresh link.
    replaceResourceTree(new FileLinkSnapshot(), new CreateFileLinkEvent<T>(null));
  }

  /**
   * Replaces the tree with a directory link that has no target yet.
   */
  public void createDirectoryLink() {
    replaceResourceTree(new DirectoryLinkSnapshot(), new CreateDirectoryLinkEvent<T>(null));
  }

  private void replaceResourceTree(ResourceTreeSnapshot snapshot, StorageEvent<T> event) {
    // The tree is swapped first: listeners then see the new tree, and treeChanged drops events
    // from the old one.
    resourceTree = createResourceTree(snapshot);
    // Saved before views are told.
    storageEventListeners.fireEvent(event);
    resourceTreeChangeListeners.fireChangeEvent();
  }

  void treeChanged(ResourceTree tree, StorageEvent<ResourceTreeSnapshot> event) {
    // A replaced tree can still be shown for a moment; its changes are no longer saved.
    if(tree == resourceTree) {
      // Wrapped so the event is applied to this owner's saved tree, whether the root or a folder's
      // child.
      storageEventListeners.fireEvent(new UpdateTreeOwnerEvent<T>(event));
    }
  }

  public void registerStorageEventListener(StorageEventListener<T> listener) {
    storageEventListeners.registerListener(listener);
  }

  public void registerResourceTreeChangeListener(ChangeListener listener) {
    resourceTreeChangeListeners.registerListener(listener);
  }

  public void unregisterResourceTreeChangeListener(ChangeListener listener) {
    resourceTreeChangeListeners.unregisterListener(listener);
  }
}
