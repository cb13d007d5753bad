/*
 * Checks that the uploads panel's Delete button removes the upload in the selected row, even after
 * an earlier upload has left the list on another thread. It follows the transfers panel test and
 * reuses its find.
 */
package net.sf.raltenia.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.sf.raltenia.api.FilesUploadedByOthers;
import net.sf.raltenia.api.Model;
import net.sf.raltenia.api.snapshot.ModelSnapshot;

public class UploadsPanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * An upload that is cut off leaves the list on its connection thread before the table hears
     * of it; Delete must still remove the upload in the selected row.
     */
    @Test
    public void deletesTheSelectedUploadAfterAnotherWasCutOff() throws Exception {
        final Model model = new Model(new ModelSnapshot(), folder.getRoot());
        final FilesUploadedByOthers files = model.getFilesUploadedByOthers();
        final Throwable[] failure = new Throwable[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    Component panel = UploadsPanel.create(model);
                    JTable table = TransfersPanelTest.find(panel, JTable.class);
                    final FilesUploadedByOthers.Entry cutOff = files.addEntry("a");
                    files.addEntry("b");
                    files.addEntry("c");
                    table.setRowSelectionInterval(1, 1);

                    Thread connection = new Thread() {
                        @Override
                        public void run() {
                            // Runs off the event dispatch thread and is joined below while this
                            // runnable still holds that thread, so the table has not caught up
                            // when Delete is clicked.
                            files.remove(cutOff);
                        }
                    };
                    connection.start();
                    connection.join();
                    // The buttons share one panel.
                    JButton anyButton = TransfersPanelTest.find(panel, JButton.class);
                    for (Component button : anyButton.getParent().getComponents()) {
                        // Every sibling is cast to JButton, so the test expects that panel to hold
                        // only buttons.
                        if ("Delete".equals(((JButton) button).getText())) {
                            ((JButton) button).doClick();
                        }
                    }
                } catch (Throwable e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        assertEquals(1, files.size());
        // Row 1 held "b" when selected; once "a" has left, index 1 of the list is "c". Deleting by
        // current position would leave "b" instead.
        assertEquals("c", files.get(0).getSuggestedName());
    }
}
