/*
 * Saves the entries shown in the selected table rows into one directory the user picks, each under
 * its suggested name. Rows are turned into entries under the list's lock before the dialog opens,
 * so the modal dialog never holds the lock. After approval, any cell edit is cancelled and the
 * entries are written under the lock again. Each target path is checked to stay inside the chosen
 * directory, and the first IOException ends the loop and is shown in a message dialog.
 */
package net.sf.raltenia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import net.sf.raltenia.api.FilesUploadedByOthers;
import net.sf.raltenia.api.Model;

/**
 * An {@link ActionListener} that can be used to give users the possibility
 * to save the file for some selected lines to a user supplied directory
 * (take original file names).
 *
 */
final class SaveInActionListenter implements ActionListener {
    private final Model model;
    private final JTable table;

    SaveInActionListenter(Model model,
            JTable table) {
        this.model = model;
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {

        FilesUploadedByOthers files =
            this.model.getFilesUploadedByOthers();

        List<FilesUploadedByOthers.Entry> entries
            = new ArrayList<FilesUploadedByOthers.Entry>();

        synchronized(files) {
            // With no selected rows the entry list stays empty, and approving the dialog writes
            // nothing.
            int[] selectedRows = this.table.getSelectedRows();
            for (int row : selectedRows) {
                FilesUploadedByOthers.Entry entry =
                    ((UploadsTableModel) this.table.getModel()).getEntryShownIn(row);
                entries.add(entry);
            }
        }

        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        int result = fileChooser.showSaveDialog(this.table);
        File directory = fileChooser.getSelectedFile();
        if (result == JFileChooser.APPROVE_OPTION) {
            TableCellEditor cellEditor = this.table.getCellEditor();
            if (cellEditor != null) {
                cellEditor.cancelCellEditing();
            }
            try {
                synchronized(files) {
                    // Entries written before a failure stay saved; the ones after it are skipped.
                    for (FilesUploadedByOthers.Entry entry : entries) {
                        String fileName = entry.getSuggestedName();
                        File file = resolveInDirectory(directory, fileName);
                        entry.saveAs(file);
                    }
                }
            }
            catch(IOException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage());
            }
        }
    }

    private static File resolveInDirectory(File directory, String fileName)
            throws IOException {
        File file = new File(directory, fileName);
        String base = directory.getCanonicalPath();
        // The trailing separator stops a sibling such as /tmp/outside from passing a prefix test
        // against /tmp/out; a root path already ends in one.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        // Canonical paths resolve "..": with directory /tmp/out, the name ../x becomes /tmp/x and
        // is rejected, while a.txt becomes /tmp/out/a.txt and passes.
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }
}
