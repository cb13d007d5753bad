/*
 * Checks that the transfers panel's button terminates the transfer in the selected row, even after
 * an earlier transfer has left the list from another thread. find locates the table and the button
 * inside the panel. The transfers' threads only record a name when interrupted.
 */
package net.sf.raltenia.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.sf.raltenia.api.Model;
import net.sf.raltenia.api.Transfers;
import net.sf.raltenia.api.snapshot.ModelSnapshot;

public class TransfersPanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Depth-first search: returns the component itself if it has the type, else the first match
     * among its descendants in child order, or null if there is none.
     */
    static <T extends Component> T find(Component component, Class<T> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A transfer that ends on its connection thread leaves the list before the table hears of it;
     * Terminate must still reach the transfer in the selected row.
     */
    @Test
    public void terminatesTheSelectedTransferAfterAnotherHasEnded() throws Exception {
        final Model model = new Model(new ModelSnapshot(), folder.getRoot());
        final Transfers transfers = model.getTransactions();
        final List<String> terminated = new ArrayList<String>();
        // A failure on the event dispatch thread is kept here and rethrown on the test thread as
        // an AssertionError.
        final Throwable[] failure = new Throwable[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    Component panel = TransfersPanel.create(model);
                    JTable table = find(panel, JTable.class);
                    final Transfers.Entry[] entries = new Transfers.Entry[3];
                    for (int i = 0; i < entries.length; i++) {
                        final String name = "connection " + i;
                        entries[i] = transfers.addEntry(InetAddress.getLoopbackAddress(), new Thread() {
                            @Override
                            public void interrupt() {
                                // Terminating a transfer interrupts its thread, so recording the
                                // name shows which transfer was hit without stopping anything.
                                terminated.add(name);
                            }
                        });
                    }
                    table.setRowSelectionInterval(1, 1);

                    Thread connection = new Thread() {
                        @Override
                        public void run() {
                            transfers.remove(entries[0]);
                        }
                    };
                    connection.start();
                    // join waits until entry 0 is gone while this runnable still holds the event
                    // dispatch thread, so the click comes before anything queued for the table can
                    // run.
                    connection.join();
                    find(panel, JButton.class).doClick();
                } catch (Throwable e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        // Row 1 was connection 1 when selected; once entry 0 has left, index 1 of the list is
        // connection 2. A panel going by the current list position would hit the wrong transfer.
        assertEquals(Arrays.asList("connection 1"), terminated);
    }
}
