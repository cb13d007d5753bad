package net.sf.raltenia.ui;

import java.awt.Component;

/**
 * Enables or disables a component, as {@link #shouldEnableComponent()} tells, while it is showing.
 */
abstract class AbstractEnabler extends AbstractComponentUpdater<Component> {

    AbstractEnabler(Component componentToControl) {
        super(componentToControl);
    }

    /**
     * Asked again on every update, including each time the component starts showing.
     */
    abstract boolean shouldEnableComponent();

    @Override
    protected void updateComponent() {
        this.component.setEnabled(this.shouldEnableComponent());
    }
}
