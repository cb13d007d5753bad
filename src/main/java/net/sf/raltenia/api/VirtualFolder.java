/*
 * Keeps a live virtual folder in step with its saved VirtualFolderSnapshot: it is built from that
 * snapshot, and each change updates the in-memory state, tells the UI listeners, then fires a
 * StorageEvent that makes the same change in the saved form. Children are addressed by their
 * position, so the order of the children list here must always match the snapshot's child list.
 * Each Child owns a ResourceTreeOwner for its own subtree and forwards that subtree's storage
 * events, wrapped with the child's current index. Add methods append at the end and remove()
 * deletes by position; the folder and each child also offer change listeners for upload, name,
 * collapse and visibility.
 */
package net.sf.raltenia.api;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.sf.raltenia.api.snapshot.DirectoryLinkSnapshot;
import net.sf.raltenia.api.snapshot.FileLinkSnapshot;
import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot;
import net.sf.raltenia.api.snapshot.events.AddDirectoryLinkChildEvent;
import net.sf.raltenia.api.snapshot.events.AddFileLinkChildEvent;
import net.sf.raltenia.api.snapshot.events.AddVirtualFolderChildEvent;
import net.sf.raltenia.api.snapshot.events.CollapseVirtualFolderChildEvent;
import net.sf.raltenia.api.snapshot.events.DeleteVirtualFolderChildEvent;
import net.sf.raltenia.api.snapshot.events.RenameVirtualFolderChildEvent;
import net.sf.raltenia.api.snapshot.events.SetUploadEnabledStateOfVirtualFolder;
import net.sf.raltenia.api.snapshot.events.SetVirtualFolderSourceEvent;
import net.sf.raltenia.api.snapshot.events.SetVisibilityOfChildEvent;
import net.sf.raltenia.api.snapshot.events.StorageEvent;
import net.sf.raltenia.api.snapshot.events.StorageEventListener;
import net.sf.raltenia.api.snapshot.events.UpdateVirtualFolderChildEvent;

/**
 * A folder that exists only in the shared tree and holds named children. Callers hold the
 * model's resource tree lock.
 */
public class VirtualFolder extends ResourceTree implements Iterable<VirtualFolder.Child> {
  /**
   * Same order as the snapshot's child list, because storage events and Listener calls carry
   * positions in this list.
   */
  private final List<Child> children = new ArrayList<Child>();
  private final List<Listener> listeners = new ArrayList<Listener>();
  /**
   * Fired by toggleUploadEnabled before the change is stored.
   */
  private final ChangeListeners uploadEnabledListeners = new ChangeListeners();
  private boolean uploadEnabled;
  private File lastSourceDirectory;

  /**
   * Builds one Child per saved child, in order, so index i here names index i in the snapshot.
   */
  VirtualFolder(ResourceTreeOwner<?> owner, VirtualFolderSnapshot snapshot) {
    super(owner);
    this.uploadEnabled = snapshot.isUploadEnabled();
    this.lastSourceDirectory = snapshot.getLastSourceDirectory();

    for(VirtualFolderSnapshot.Child childSnapshot : snapshot.getChilds()) {
      children.add(new Child(childSnapshot));
    }
  }

  /**
   * Told when a child is added or removed; the index is its position among the children.
   */
  public interface Listener {
    void childGotAdded(int index, Child child);

    void childGotRemoved(int index, Child child);
  }

  public Iterator<Child> iterator() {
    // An unmodifiable view, so iteration cannot add or remove children without the events that
    // keep the snapshot in step; the iterator's remove throws UnsupportedOperationException.
    return Collections.unmodifiableList(children).iterator();
  }

  public void addVirtualFolderChild(String name) {
    // The new child is an empty virtual folder with upload off.
    addChild(name, new VirtualFolderSnapshot(), new AddVirtualFolderChildEvent(name));
  }

  public void addFileLinkChild(String name, File target) {
    FileLinkSnapshot snapshot = new FileLinkSnapshot();
    snapshot.setTarget(target);
    addChild(name, snapshot, new AddFileLinkChildEvent(name, target));
  }

  public void addDirectoryLinkChild(String name, File target) {
    DirectoryLinkSnapshot snapshot = new DirectoryLinkSnapshot();
    snapshot.setTarget(target);
    addChild(name, snapshot, new AddDirectoryLinkChildEvent(name, target));
  }

  /**
   * A new child is built from the same snapshot its event saves, so both start out alike.
   */
  private void addChild(String name, ResourceTreeSnapshot tree, StorageEvent<ResourceTreeSnapshot> event) {
    VirtualFolderSnapshot.Child snapshot = new VirtualFolderSnapshot.Child();
    snapshot.setName(name);
    snapshot.setResourceTreeSnapshot(tree);

    Child child = new Child(snapshot);
    // Appended last, so the index computed below is the new last position: a folder with two
    // children gets the new one at index 2.
    children.add(child);
    fireStorageEvent(event);

    int index = children.size() - 1;
    // Iterates over a copy so a listener may register or unregister during the call without
    // disturbing the loop.
    for(Listener listener : new ArrayList<Listener>(listeners)) {
      listener.childGotAdded(index, child);
    }
  }

  /**
   * @return the directory the user last added links from, or null
   */
  public File GetLastSourceDirectory() {
    return lastSourceDirectory;
  }

  public void setLastSourceDirectory(File lastSourceDirectory) {
    this.lastSourceDirectory = lastSourceDirectory;
    fireStorageEvent(new SetVirtualFolderSourceEvent(lastSourceDirectory));
  }

  /**
   * @return true if visitors may upload files into this folder
   */
  public boolean isUploadEnabled() {
    return uploadEnabled;
  }

  public void toggleUploadEnabled() {
    // The flag flips first, so both the change listeners and the stored event see the new value.
    uploadEnabled = !uploadEnabled;
    uploadEnabledListeners.fireChangeEvent();
    fireStorageEvent(new SetUploadEnabledStateOfVirtualFolder(uploadEnabled));
  }

  public void registerUploadEnabledListener(ChangeListener listener) {
    uploadEnabledListeners.registerListener(listener);
  }

  public void unregisterUploadEnabledListener(ChangeListener listener) {
    uploadEnabledListeners.unregisterListener(listener);
  }

  public void registerListener(Listener listener) {
    listeners.add(listener);
  }

  public void unregisterListener(Listener listener) {
    listeners.remove(listener);
  }

  /**
   * A named entry of the folder; what it shares is the tree of its own owner.
   */
  public class Child {
    /**
     * Holds the child's own subtree; its storage events reach the folder only through
     * fireChildStorageEvent.
     */
    private final ResourceTreeOwner<VirtualFolderSnapshot.Child> resourceTreeOwner;
    private final ChangeListeners nameChangeListeners = new ChangeListeners();
    private final ChangeListeners collapsedChangeListeners = new ChangeListeners();
    private final ChangeListeners visibilityChangeListeners = new ChangeListeners();
    private String name;
    private boolean collapsed;
    private boolean visible;

    /**
     * Copies name, collapsed and visible from the snapshot, and wraps the same snapshot's tree in
     * its own owner.
     */
    private Child(VirtualFolderSnapshot.Child snapshot) {
      this.name = snapshot.getName();
      this.collapsed = snapshot.isCollapsed();
      this.visible = snapshot.isVisible();
      this.resourceTreeOwner = new ResourceTreeOwner<VirtualFolderSnapshot.Child>(snapshot.getResourceTreeSnapshot());
      // Every change made inside the child's subtree is passed up and stored under the child's
      // current index.
      this.resourceTreeOwner.registerStorageEventListener(new StorageEventListener<VirtualFolderSnapshot.Child>() {
        public void handleEvent(StorageEvent<VirtualFolderSnapshot.Child> event) {
          fireChildStorageEvent(event);
        }
      });
    }

    /**
     * Picks this child out of its folder by its current index. A removed child is no longer saved.
     */
    private void fireChildStorageEvent(StorageEvent<VirtualFolderSnapshot.Child> event) {
      // The index is looked up each time rather than kept, since removing an earlier sibling
      // shifts it: a child at 3 is at 2 once the child at 1 is removed.
      int index = children.indexOf(this);
      if(index == -1) { return; }

      fireStorageEvent(new UpdateVirtualFolderChildEvent(index, event));
    }

    public String getName() {
      return name;
    }

    public void renameTo(String newName) {
      // The name field commits on every focus loss; an unchanged name is not saved again.
      if(newName.equals(name)) { return; }

      name = newName;
      // UI listeners are told before the rename is stored, as in the other setters here.
      nameChangeListeners.fireChangeEvent();
      fireChildStorageEvent(new RenameVirtualFolderChildEvent(newName));
    }

    public boolean isCollapsed() {
      return collapsed;
    }

    public void toggleCollapsed() {
      collapsed = !collapsed;
      collapsedChangeListeners.fireChangeEvent();
      fireChildStorageEvent(new CollapseVirtualFolderChildEvent(collapsed));
    }

    /**
     * @return true if the child is listed on its folder's page
     */
    public boolean isVisible() {
      return visible;
    }

    public void toggleVisiblity() {
      visible = !visible;
      visibilityChangeListeners.fireChangeEvent();
      fireChildStorageEvent(new SetVisibilityOfChildEvent(visible));
    }

    public void remove() {
      // A child already removed is not found, so a second call fires no second delete event.
      int index = children.indexOf(this);
      if(index == -1) { return; }

      children.remove(index);
      // The event and the listeners get the position the child had; every later child moves down
      // by one.
      fireStorageEvent(new DeleteVirtualFolderChildEvent(index));

      for(Listener listener : new ArrayList<Listener>(listeners)) {
        listener.childGotRemoved(index, this);
      }
    }

    public ResourceTreeOwner<VirtualFolderSnapshot.Child> getResourceTreeOwner() {
      return resourceTreeOwner;
    }

    public void registerNameChangeListener(ChangeListener listener) {
      nameChangeListeners.registerListener(listener);
    }

    public void unregisterNameChangeListener(ChangeListener listener) {
      nameChangeListeners.unregisterListener(listener);
    }

    public void registerCollapsedChangeListener(ChangeListener listener) {
      collapsedChangeListeners.registerListener(listener);
    }

    public void unregisterCollapsedChangeListener(ChangeListener listener) {
      collapsedChangeListeners.unregisterListener(listener);
    }

    public void registerVisibilityChangeListener(ChangeListener listener) {
      visibilityChangeListeners.registerListener(listener);
    }

    public void unregisterVisibilityChangeListener(ChangeListener listener) {
      visibilityChangeListeners.unregisterListener(listener);
    }
  }
}
