package net.sf.raltenia.ui;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * Keeps a component current while it is showing. Like the start button's listener, it listens
 * to the model only while the component is showing, so a hidden or removed component is neither
 * updated nor kept referenced by the model. Add it to the component as a hierarchy listener.
 */
abstract class AbstractComponentUpdater<T extends Component> implements HierarchyListener {
    protected final T component;
    /**
     * Starts false, so the first time the component shows it registers its listener.
     */
    private boolean showing;

    AbstractComponentUpdater(T component) {
        this.component = component;
        this.showing = false;
    }

    /**
     * The component is brought up to date before listening, since changes made while it was hidden
     * were not seen.
     */
    public void hierarchyChanged(HierarchyEvent e) {
        // Hierarchy events also arrive for other changes; only a change in the showing state does
        // anything, so the listener is never registered twice.
        boolean newShowingValue = this.component.isShowing();
        if (newShowingValue != this.showing) {
            this.showing = newShowingValue;
            if (newShowingValue) {
                this.updateComponent();
                this.registerListener();
            }
            else {
                this.unregisterListener();
            }
        }
    }

    /**
     * Called once each time the component changes from hidden to showing.
     */
    abstract void registerListener();

    abstract void unregisterListener();

    /**
     * Also called right before listening starts.
     */
    protected abstract void updateComponent();
}
