package net.sf.raltenia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import net.sf.raltenia.api.FilesUploadedByOthers;
import net.sf.raltenia.api.Model;

/**
 * An {@link ActionListener} that can be used to give users the
 * possibility to save the file for a selected line to a user
 * supplied path.
 *
 */
final class SaveAsActionListenter implements ActionListener {
    private final Model model;
    private final JTable table;

    SaveAsActionListenter(Model model,
            JTable table) {
        this.model = model;
        this.table = table;
    }

    /**
     * Reads the selection and the entry under the lock; the row is resolved to the entry the table
     * shows in it, which the list may have moved already. The lock is released before the modal
     * dialog opens, so the list is not held while the user chooses a file.
     */
    public void actionPerformed(ActionEvent event) {

        FilesUploadedByOthers files =
            this.model.getFilesUploadedByOthers();

        FilesUploadedByOthers.Entry entry;
        String suggestedName;
        synchronized(files) {
            // getSelectedRow returns -1 when no row is selected, so this expects exactly one
            // selected row.
            int index = this.table.getSelectedRow();
            entry = ((UploadsTableModel) this.table.getModel()).getEntryShownIn(index);
            suggestedName = entry.getSuggestedName();
        }

        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setSelectedFile(new File(suggestedName));
        int result = fileChooser.showSaveDialog(this.table);
        if (result == JFileChooser.APPROVE_OPTION) {
            // Cancels any edit still open in the table, without committing it, before the file is
            // written.
            TableCellEditor cellEditor = this.table.getCellEditor();
            if (cellEditor != null) {
                cellEditor.cancelCellEditing();
            }
            try {
                // A failed save goes to the catch block below and is reported in a dialog instead
                // of being thrown.
                synchronized(files) {
                    entry.saveAs(fileChooser.getSelectedFile());
                }
            }
            catch(IOException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage());
            }
        }
    }
}
