package net.sf.raltenia.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to implement an observer pattern for {@link ChangeListener}s.
 */
public class ChangeListeners {
  /**
   * Listeners are told in registration order. One registered twice is told twice, and
   * unregistering removes one registration.
   */
  private final List<ChangeListener> listeners = new ArrayList<ChangeListener>(2);

  /**
   * Notifies a copy of the list, so a listener may unregister itself while it is told.
   */
  public void fireChangeEvent() {
    for(ChangeListener listener : new ArrayList<ChangeListener>(listeners)) {
      listener.stateChanged();
    }
  }

  public void registerListener(ChangeListener listener) {
    listeners.add(listener);
  }

  public void unregisterListener(ChangeListener listener) {
    listeners.remove(listener);
  }
}
