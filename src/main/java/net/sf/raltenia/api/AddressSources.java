/*
 * Keeps the user's address sources as an observable list, rebuilt from the saved snapshot and kept
 * in step with it. Each add, move or remove changes the list first, which tells the list
 * listeners, then fires a storage event that describes the same change for the snapshot. The
 * mutating methods lock the list, so a change and its event happen together. Building from the
 * snapshot fires no storage events, as no storage listener can be registered before the
 * constructor ends.
 */
package net.sf.raltenia.api;

import java.net.URL;
import java.util.regex.Pattern;

import net.sf.raltenia.api.snapshot.AddressExtractedWithRegExSourceSnapshot;
import net.sf.raltenia.api.snapshot.AddressSourceSnapshot;
import net.sf.raltenia.api.snapshot.AddressSourcesSnapshot;
import net.sf.raltenia.api.snapshot.ConstantAddressSourceSnapshot;
import net.sf.raltenia.api.snapshot.events.AddAddressExtractedWithRegExEvent;
import net.sf.raltenia.api.snapshot.events.AddAddressSourceConstantEvent;
import net.sf.raltenia.api.snapshot.events.AddIPsFromNetworkInterfacesEvent;
import net.sf.raltenia.api.snapshot.events.DeleteAddressSourceEvent;
import net.sf.raltenia.api.snapshot.events.MoveAddressEvent;
import net.sf.raltenia.api.snapshot.events.StorageEventListener;
import net.sf.raltenia.api.snapshot.events.StorageEventListeners;

/**
 * The sources of the addresses where visitors reach the server, in the order the user gave them.
 */
public class AddressSources extends ObservableList<AddressSource> {
  private final StorageEventListeners<AddressSourcesSnapshot> storageEventListeners =
    new StorageEventListeners<AddressSourcesSnapshot>();

  public AddressSources(AddressSourcesSnapshot snapshot) {
    for(AddressSourceSnapshot child : snapshot.getChilds()) {
      if(child instanceof ConstantAddressSourceSnapshot) {
        add(new ConstantAddressSource(((ConstantAddressSourceSnapshot) child).getValue()));
      } else if(child instanceof AddressExtractedWithRegExSourceSnapshot) {
        AddressExtractedWithRegExSourceSnapshot extracted = (AddressExtractedWithRegExSourceSnapshot) child;
        add(new AddressExtractedWithRegExSource(extracted.getLabel(), extracted.getUrl(),
          extracted.getPattern(), extracted.getGroup()));
      } else {
        // Any child that is neither a constant nor a regex snapshot becomes a network-interfaces
        // source; its kind is not checked.
        add(new IPsFromNetworkInterfaces());
      }
    }
  }

  public synchronized void addConstant(String address) {
    add(new ConstantAddressSource(address));
    storageEventListeners.fireEvent(new AddAddressSourceConstantEvent(address));
  }

  public synchronized void addIPsFromNetworkInterfaces() {
    add(new IPsFromNetworkInterfaces());
    storageEventListeners.fireEvent(new AddIPsFromNetworkInterfacesEvent());
  }

  public synchronized void addExtractedWithRegEx(String label, URL url, Pattern pattern, int group) {
    add(new AddressExtractedWithRegExSource(label, url, pattern, group));
    storageEventListeners.fireEvent(new AddAddressExtractedWithRegExEvent(label, url, pattern, group));
  }

  /**
   * @param destinationIndex the index in the list without the moved source, as
   * {@link MoveAddressEvent} takes it
   */
  public synchronized void move(int sourceIndex, int destinationIndex) {
    // super.remove skips this class's override, so no delete event is fired and the move is saved
    // as one MoveAddressEvent. List listeners still see a removal and then an addition. For
    // example, with A, B, C, move(0, 2) removes A to leave B, C, then inserts it at 2 to give B,
    // C, A.
    add(destinationIndex, super.remove(sourceIndex));
    storageEventListeners.fireEvent(new MoveAddressEvent(sourceIndex, destinationIndex));
  }

  /**
   * ObservableList.remove(E) calls remove(int), so removing by element also reaches this override
   * and fires the delete event with the index the source had.
   */
  @Override
  public synchronized AddressSource remove(int index) {
    AddressSource source = super.remove(index);
    storageEventListeners.fireEvent(new DeleteAddressSourceEvent(index));
    return source;
  }

  public void registerStorageEventListener(StorageEventListener<AddressSourcesSnapshot> listener) {
    storageEventListeners.registerListener(listener);
  }
}
