/*
 * Enables a controlled component only while the watched table has exactly one selected row. Two
 * listeners feed the inherited updateComponent: one on the table's selection model and one on the
 * shared list of files uploaded by others, whose entry changes also trigger a refresh. Both are
 * created once in the constructor, and registerListener and unregisterListener add and remove
 * those same instances, so a removal finds what was added.
 */
package net.sf.raltenia.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.sf.raltenia.api.FilesUploadedByOthers;
import net.sf.raltenia.api.ListListener;

/**
 * {@link AbstractEnabler} for enabling the SaveAs button.
 * The button is only enabled if exactly one entry in the file table
 * is selected.
 */
final class SaveAsEnabler extends AbstractEnabler {
    private final FilesUploadedByOthers files;
    private final JTable table;

    /**
     * Kept in fields so that unregisterListener removes exactly the instances registerListener
     * added.
     */
    private final SelectionListener selectionListener;
    private final FilesListener filesListener;

    public SaveAsEnabler(Component componentToControl,
            JTable tableToWatchSelectionFor,
            FilesUploadedByOthers files) {
        super(componentToControl);

        this.table = tableToWatchSelectionFor;
        this.files = files;

        this.selectionListener = new SelectionListener();
        this.filesListener = new FilesListener();
    }

    /**
     * Only entry changes call updateComponent; additions and removals leave this listener silent.
     */
    private class FilesListener extends ListListener<FilesUploadedByOthers.Entry>{

        @Override
        public void elementGotAdded(int index,
                FilesUploadedByOthers.Entry addedElement) {
            // Selection isn't affected here, so nothing to do.
        }

        @Override
        public void elementGotChanged(int index,
                FilesUploadedByOthers.Entry changedElement) {
            // Element might have gotten complete or incomplete.
            SaveAsEnabler.this.updateComponent();
        }

        @Override
        public void elementGotRemoved(int formerIndex,
                FilesUploadedByOthers.Entry deletedElement) {
            // Doesn't affect selection.
        }
    }

    private class SelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            SaveAsEnabler.this.updateComponent();
        }
    }

    @Override
    void registerListener() {
        this.table.getSelectionModel().addListSelectionListener(
                this.selectionListener);
        this.files.addListener(this.filesListener);
    }

    @Override
    boolean shouldEnableComponent() {
        // Counts rows, not entries: no selection gives 0 and a three-row selection gives 3, and
        // both disable the component.
        return this.table.getSelectedRowCount() == 1;
    }

    @Override
    void unregisterListener() {
        this.table.getSelectionModel().removeListSelectionListener(
                this.selectionListener);
        this.files.removeListener(this.filesListener);
    }
}
