package net.sf.raltenia.ui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import net.sf.raltenia.api.Model;
import net.sf.raltenia.api.Transfers;

/**
 * Exposes each transfer as a single column whose value is the whole Transfers.Entry. The displayed
 * columns are supplied by TransfersPanel.
 */
public class TransfersTableModel implements TableModel {
    private final Transfers transfers;

    private final Map<TableModelListener,
    ListListenerAdapter<Transfers.Entry>> listenerMap;

    public TransfersTableModel(Model model) {
        this.transfers = model.getTransactions();
        this.listenerMap = new HashMap<TableModelListener,
        ListListenerAdapter<Transfers.Entry>>();
    }

    public int getColumnCount() {
        return 1;
    }

    public String getColumnName(int columnIndex) {
        return UNUSED_VALUE;
    }

    public int getRowCount() {
        synchronized(this.transfers) {
            return this.transfers.size();
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        synchronized(this.transfers) {
            // The list can shrink between getRowCount and this call, so a row that is now out of
            // range yields null instead of failing.
            if (rowIndex >= this.transfers.size()) {
                return null;
            }
            return this.transfers.get(rowIndex);
        }
    }

    public void addTableModelListener(TableModelListener l) {
        // Each listener maps to exactly one adapter. A second registration would overwrite the
        // first adapter, leaving it attached and impossible to remove, so duplicates are rejected.
        if (this.listenerMap.containsKey(l)) {
            throw new IllegalArgumentException();
        }
        ListListenerAdapter<Transfers.Entry> adapter =
            new ListListenerAdapter<Transfers.Entry>(this, l);
        this.listenerMap.put(l, adapter);
        synchronized(this.transfers) {
            adapter.listenTo(this.transfers);
        }
    }

    /**
     * The list changes on connection threads and a table hears of it later, so a row the table
     * shows is resolved here and not in the list, which may have moved on already.
     * @param table a table that listens to this model
     * @return the entry the table shows in the row, or null for a row it has not heard of yet
     */
    public Transfers.Entry getEntryShownBy(JTable table, int row) {
        return this.listenerMap.get(table).getElement(row);
    }

    public Class<?> getColumnClass(int columnIndex) {
        return Transfers.Entry.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public void removeTableModelListener(TableModelListener l) {
        ListListenerAdapter<Transfers.Entry> adapter =
            this.listenerMap.remove(l);
        // A listener that was never added, or was already removed, is rejected.
        if (adapter == null) {
            throw new IllegalArgumentException();
        }
        synchronized(this.transfers) {
            this.transfers.removeListener(adapter);
        }
    }
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // not editable
    }

    private static final String UNUSED_VALUE = "";
}
