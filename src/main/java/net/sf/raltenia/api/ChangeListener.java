package net.sf.raltenia.api;

/**
 * Told that a watched value has changed; it asks the source for the new value itself.
 */
public interface ChangeListener {
  /**
   * Called directly on the thread that made the change.
   */
  void stateChanged();
}
