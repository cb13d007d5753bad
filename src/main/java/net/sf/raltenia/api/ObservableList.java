package net.sf.raltenia.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that tells its {@link ListListener}s about every change. Callers lock the list itself to
 * read several values consistently, so every method synchronizes on it.
 */
public class ObservableList<E> {
  private final List<E> elements = new ArrayList<E>();
  private final List<ListListener<E>> listeners = new ArrayList<ListListener<E>>();

  public synchronized void add(E element) {
    // Passing the size appends, so listeners get the new last index.
    add(elements.size(), element);
  }

  public synchronized void add(int index, E element) {
    elements.add(index, element);

    // A copy is iterated, so a listener may add or remove listeners while told.
    for(ListListener<E> listener : new ArrayList<ListListener<E>>(listeners)) {
      listener.elementGotAdded(index, element);
    }
  }

  public synchronized E remove(int index) {
    E element = elements.remove(index);

    for(ListListener<E> listener : new ArrayList<ListListener<E>>(listeners)) {
      listener.elementGotRemoved(index, element);
    }
    return element;
  }

  /**
   * @return false if the element was not in the list
   */
  public synchronized boolean remove(E element) {
    int index = indexOf(element);
    if(index == -1) { return false; }

    // Goes through remove(int), so subclass overrides that delete files or save the change act
    // here too.
    remove(index);
    return true;
  }

  public synchronized E get(int index) {
    return elements.get(index);
  }

  public synchronized int size() {
    return elements.size();
  }

  public synchronized int indexOf(E element) {
    // Uses equals, so elements that don't override it are matched by identity.
    return elements.indexOf(element);
  }

  /**
   * The index is not checked against the list; callers pass what indexOf returned.
   */
  public synchronized void fireElementGotChanged(int index, E element) {
    for(ListListener<E> listener : new ArrayList<ListListener<E>>(listeners)) {
      listener.elementGotChanged(index, element);
    }
  }

  public synchronized void addListener(ListListener<E> listener) {
    listeners.add(listener);
  }

  public synchronized void removeListener(ListListener<E> listener) {
    listeners.remove(listener);
  }
}
