package net.sf.raltenia.ui;

import java.awt.EventQueue;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import net.sf.raltenia.api.AddressSource;
import net.sf.raltenia.api.AddressSources;
import net.sf.raltenia.api.ChangeListener;
import net.sf.raltenia.api.Model;

/**
 * One row per address source: what it is, and the http://ADDRESS:PORT/ addresses it yields for
 * the model's port. The addresses are looked up on a thread of their own, since a source may read
 * a web page, and kept until the port changes.
 */
public class AddressesTableModel extends AbstractTableModel {
    private final Model model;
    private final AddressSources sources;
    /**
     * The text of the addresses column for each source; used on the event dispatch thread only.
     */
    private final Map<AddressSource, String> addresses = new HashMap<AddressSource, String>();

    public AddressesTableModel(Model model) {
        this.model = model;
        this.sources = model.getAddressSources();
        // The panel lives as long as the program, so these listeners are never removed.
        new ListListenerAdapter<AddressSource>(this,
                new TableModelListener() {
                    public void tableChanged(TableModelEvent e) {
                        AddressesTableModel.this.fireTableChanged(e);
                    }
                }).listenTo(this.sources);
        model.registerPortChangeListener(new ChangeListener() {
            public void stateChanged() {
                // Emptying the map makes every row look up again at its next paint. Lookups still
                // running for the old port are dropped in showAddresses.
                AddressesTableModel.this.addresses.clear();
                AddressesTableModel.this.fireTableDataChanged();
            }
        });
    }

    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnIndex == 0 ? "Source" : "Addresses";
    }

    public int getRowCount() {
        return this.sources.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        AddressSource source;
        synchronized (this.sources) {
            // The list can shrink on another thread before the table hears of it. A row past its
            // end then shows nothing until the delete event arrives.
            if (rowIndex >= this.sources.size()) {
                return null;
            }
            source = this.sources.get(rowIndex);
        }
        // Column 0 needs no lookup. Any other column index is treated as the addresses column.
        if (columnIndex == 0) {
            return source.getDescription();
        }

        String text = this.addresses.get(source);
        // The placeholder is stored before the thread starts, so repeated paints of a row start
        // only one lookup per source and port.
        if (text == null) {
            text = "looking up...";
            this.addresses.put(source, text);
            this.lookUp(source, this.model.getPort());
        }
        return text;
    }

    private void lookUp(final AddressSource source, final int port) {
        // Each row without cached text gets a thread of its own, so a slow source holds up only
        // its own row.
        new Thread("Address lookup") {
            @Override
            public void run() {
                String text;
                try {
                    List<String> found = source.getAddresses();
                    // An empty result is told apart from a failed lookup.
                    text = found.isEmpty() ? "nothing: the source yields no address" : toURLs(found, port);
                } catch (Exception e) {
                    // Shown on the source's own row; the other rows are not held up.
                    text = "nothing: " + e;
                }

                final String result = text;
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        AddressesTableModel.this.showAddresses(source, port, result);
                    }
                });
            }
        }.start();
    }

    private void showAddresses(AddressSource source, int port, String text) {
        // The position is taken from the live list at delivery time, not at the time the lookup
        // started.
        int index = this.sources.indexOf(source);
        // A lookup for a deleted source, or for a port no longer used, is dropped.
        if (index == -1 || port != this.model.getPort()) {
            return;
        }
        this.addresses.put(source, text);
        this.fireTableRowsUpdated(index, index);
    }

    private static String toURLs(List<String> addresses, int port) {
        StringBuilder urls = new StringBuilder();
        for (String address : addresses) {
            // An IPv6 address goes in brackets in a URL, and the % before its zone is escaped.
            String host = address.contains(":") ? "[" + address.replace("%", "%25") + "]" : address;
            urls.append("http://").append(host).append(':').append(port).append("/  ");
        }
        return urls.toString().trim();
    }
}
