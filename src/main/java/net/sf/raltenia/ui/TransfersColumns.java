package net.sf.raltenia.ui;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import net.sf.raltenia.api.Transfers;

/**
 * Columns for the transfers table. Each shows a part of the whole {@link Transfers.Entry} that the
 * table model gives for a row.
 */
class TransfersColumns {

    /**
     * @return a column with the request's method and path
     */
    static TableColumn createRequestTableColumn() {
        // Both columns read model column 0, where the model gives the whole entry. Only the
        // renderer decides what is shown.
        TableColumn column = new TableColumn(0);
        column.setHeaderValue("Request");
        column.setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                // The value is null for a row whose entry has already left the list.
                Transfers.Entry entry = (Transfers.Entry) value;
                // The header is not read yet, or the row has just gone.
                if (entry == null || entry.getMethod() == null) {
                    this.setText("receiving request...");
                } else {
                    this.setText(entry.getMethod() + " " + entry.getURIPath());
                }
            }
        });
        return column;
    }

    /**
     * @return a column with the visitor's address and user agent
     */
    static TableColumn createUserTableColumn() {
        TableColumn column = new TableColumn(0);
        column.setHeaderValue("User");
        column.setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                Transfers.Entry entry = (Transfers.Entry) value;
                // A row that has just gone shows as empty.
                if (entry == null) {
                    this.setText("");
                } else if (entry.getUserAgent() == null) {
                    // Without a User-Agent field, only the address is shown.
                    this.setText(entry.getUserIP().getHostAddress());
                } else {
                    this.setText(entry.getUserIP().getHostAddress() + " (" + entry.getUserAgent() + ")");
                }
            }
        });
        return column;
    }
}
