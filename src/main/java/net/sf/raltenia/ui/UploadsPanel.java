package net.sf.raltenia.ui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import net.sf.raltenia.api.FilesUploadedByOthers;
import net.sf.raltenia.api.Model;

/**
 * Panel with the files visitors have uploaded, where they are saved, renamed and deleted.
 */
public class UploadsPanel {

    public static Component create(Model model) {
        JTable table = new JTable(new UploadsTableModel(model));

        JButton saveAsButton = new JButton("Save As");
        saveAsButton.addHierarchyListener(new SaveAsEnabler(
                saveAsButton, table, model.getFilesUploadedByOthers()));
        saveAsButton.addActionListener(new SaveAsActionListenter(model, table));

        JButton saveInButton = new JButton("Save In");
        saveInButton.addHierarchyListener(new SelectedRowsEnabler(
                saveInButton, table.getSelectionModel()));
        saveInButton.addActionListener(new SaveInActionListenter(model, table));

        JButton deleteButton = new JButton("Delete");
        deleteButton.addHierarchyListener(new SelectedRowsEnabler(
                deleteButton, table.getSelectionModel()));
        deleteButton.addActionListener(new DeleteActionListener(model, table));

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonsPanel.add(saveAsButton);
        buttonsPanel.add(saveInButton);
        buttonsPanel.add(deleteButton);

        return Util.createLabeledPanel("Files uploaded by others:",
                Util.createTablePanel(table, buttonsPanel));
    }

    /**
     * Removes the selected entries together with their stored files.
     */
    private static final class DeleteActionListener implements ActionListener {
        private final FilesUploadedByOthers files;
        private final JTable table;

        private DeleteActionListener(Model model, JTable table) {
            this.files = model.getFilesUploadedByOthers();
            this.table = table;
        }

        public void actionPerformed(ActionEvent e) {
            // An edit still open would else be written into the row that moves up.
            TableCellEditor cellEditor = this.table.getCellEditor();
            if (cellEditor != null) {
                cellEditor.cancelCellEditing();
            }
            // This is the lock the table model takes to read the list, so no change on a
            // connection thread falls between resolving rows and removing entries.
            synchronized (this.files) {
                // Rows are resolved to the entries the table shows, which an upload that was cut
                // off may have moved in the list already; an entry no longer there is skipped.
                UploadsTableModel tableModel = (UploadsTableModel) this.table.getModel();
                // The entries are collected before any is removed. Removing by row one at a time
                // would shift the rows still to be removed.
                List<FilesUploadedByOthers.Entry> entries = new ArrayList<FilesUploadedByOthers.Entry>();
                for (int row : this.table.getSelectedRows()) {
                    entries.add(tableModel.getEntryShownIn(row));
                }
                for (FilesUploadedByOthers.Entry entry : entries) {
                    // Each removal reaches the table as its own delete event through the adapter.
                    this.files.remove(entry);
                }
            }
        }
    }
}
