package net.sf.raltenia.ui;

import java.awt.Component;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * {@link AbstractEnabler} that enables or disables the specified component
 * if row(s) are selected or not selected respectively.
 */
public class SelectedRowsEnabler extends AbstractEnabler {
    /**
     * Kept in a field so the same instance that was added can be removed.
     */
    private final SelectionListener selectionListener;
    private final ListSelectionModel selectionModel;

    /**
     * Creates a new enabler.
     * @param target the component to control (enable/disable)
     * @param selectionModel the model whose selection is to be observed
     */
    public SelectedRowsEnabler(Component target,
            ListSelectionModel selectionModel) {
        super(target);
        this.selectionListener =  new SelectionListener();
        this.selectionModel = selectionModel;
    }
    @Override
    void registerListener() {
        this.selectionModel.addListSelectionListener(this.selectionListener);
    }

    @Override
    boolean shouldEnableComponent() {
        // Any non-empty selection enables the component, unlike SaveAsEnabler, which requires
        // exactly one row.
        return !this.selectionModel.isSelectionEmpty();
    }

    @Override
    void unregisterListener() {
        this.selectionModel.removeListSelectionListener(this.selectionListener);
    }

    private class SelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            SelectedRowsEnabler.this.updateComponent();
        }
    }
}
