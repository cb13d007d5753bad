/*
 * Checks the addresses column of AddressesTableModel. Each row's lookup must end in either a URL
 * built from the address and the model's port, or a text starting "nothing: ". A port change must
 * show up in the URLs.
 */
package net.sf.raltenia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.net.URL;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.sf.raltenia.api.Model;
import net.sf.raltenia.api.snapshot.ModelSnapshot;

public class AddressesTableModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads a cell on the event dispatch thread, as the table does, until its lookup has ended.
     */
    static String addressesOf(final AddressesTableModel tableModel, final int row) throws Exception {
        final String[] value = new String[1];
        // Polls up to 250 times with 20 ms pauses, about five seconds, and returns the last value
        // even if it still reads "looking up...".
        for (int i = 0; i < 250; i++) {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    value[0] = (String) tableModel.getValueAt(row, 1);
                }
            });
            if (!value[0].equals("looking up...")) {
                break;
            }
            Thread.sleep(20);
        }
        return value[0];
    }

    @Test
    public void eachRowShowsItsOwnAddressesOrWhyThereAreNone() throws Exception {
        final Model model = new Model(new ModelSnapshot(), folder.getRoot());
        model.setPort(8123);
        // This row's page is expected to be unreadable, so its cell must explain the failure
        // instead of listing addresses.
        model.getAddressSources().addExtractedWithRegEx("unreadable", new URL("http://localhost:1/"),
                Pattern.compile("(x)"), 1);
        model.getAddressSources().addConstant("host.example");
        final AddressesTableModel tableModel = new AddressesTableModel(model);

        assertTrue(addressesOf(tableModel, 0).startsWith("nothing: "));
        assertEquals("http://host.example:8123/", addressesOf(tableModel, 1));

        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // The port is changed on the event dispatch thread; row 1 must then rebuild its
                // URL with 9000.
                model.setPort(9000);
            }
        });
        assertEquals("http://host.example:9000/", addressesOf(tableModel, 1));
    }
}
