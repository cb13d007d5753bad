package net.sf.raltenia.ui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import net.sf.raltenia.api.FilesUploadedByOthers;
import net.sf.raltenia.api.Model;

/**
 * One row per uploaded file: its suggested name, which the user can edit, and whether it is
 * complete.
 */
public class UploadsTableModel extends AbstractTableModel {
    private final FilesUploadedByOthers files;
    private final ListListenerAdapter<FilesUploadedByOthers.Entry> adapter;

    public UploadsTableModel(Model model) {
        this.files = model.getFilesUploadedByOthers();
        // The panel lives as long as the program, so the adapter is never removed.
        this.adapter = new ListListenerAdapter<FilesUploadedByOthers.Entry>(this,
                new TableModelListener() {
                    public void tableChanged(TableModelEvent e) {
                        UploadsTableModel.this.fireTableChanged(e);
                    }
                });
        this.adapter.listenTo(this.files);
    }

    /**
     * An upload that is cut off leaves the list on its connection thread before the table hears
     * of it, so a selected row is resolved here and not in the list, as in TransfersTableModel.
     * @return the entry the table shows in the row, or null for a row it has not heard of yet
     */
    public FilesUploadedByOthers.Entry getEntryShownIn(int row) {
        return this.adapter.getElement(row);
    }

    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnIndex == 0 ? "Name" : "Complete";
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnIndex == 0 ? String.class : Boolean.class;
    }

    public int getRowCount() {
        // The count comes from the live list, so it can run ahead of or behind the events the
        // table has had. getValueAt and setValueAt check the row for that.
        return this.files.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        synchronized (this.files) {
            // The list can shrink before the table hears of it, as in TransfersTableModel.
            if (rowIndex >= this.files.size()) {
                return null;
            }
            FilesUploadedByOthers.Entry entry = this.files.get(rowIndex);
            // The Boolean matches getColumnClass, so the table draws column 1 as a check box.
            return columnIndex == 0 ? entry.getSuggestedName() : entry.isComplete();
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the name can be edited. Whether a file is complete comes from the upload.
        return columnIndex == 0;
    }

    /**
     * Renames the entry; the name is used when it is saved.
     */
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        synchronized (this.files) {
            // A rename for a row past the list's end is dropped.
            if (rowIndex < this.files.size()) {
                this.files.get(rowIndex).setSuggestedName((String) value);
            }
        }
    }
}
