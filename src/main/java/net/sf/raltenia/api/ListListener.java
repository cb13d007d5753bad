package net.sf.raltenia.api;

/**
 * Told about each change of an {@link ObservableList}. It is called while the list is locked.
 */
public abstract class ListListener<E> {
  /**
   * The index the element now has.
   */
  public abstract void elementGotAdded(int index, E addedElement);

  public abstract void elementGotChanged(int index, E changedElement);

  /**
   * The index it had before removal.
   */
  public abstract void elementGotRemoved(int formerIndex, E removedElement);
}
