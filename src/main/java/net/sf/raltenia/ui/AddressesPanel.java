/*
 * Builds the panel that lists the address sources and lets the user add, reorder and delete them.
 * Each button calls the AddressSources model directly, and the table shows the model through
 * AddressesTableModel. Up, Down and Delete act on the one selected row and are enabled through
 * SelectedRowsEnabler. Adding an extracted address opens a form dialog and reports bad input in a
 * message box.
 */
package net.sf.raltenia.ui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import net.sf.raltenia.api.AddressSources;
import net.sf.raltenia.api.Model;

/**
 * Panel with the sources of the addresses where visitors reach the server, and the addresses they
 * yield.
 */
public class AddressesPanel {

    /**
     * Returns the table with its buttons in one panel.
     */
    public static Component create(Model model) {
        final AddressSources sources = model.getAddressSources();
        final JTable table = new JTable(new AddressesTableModel(model));
        // Single selection, since moving and deleting act on one row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JButton addConstantButton = new JButton("Add Address");
        addConstantButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String address = JOptionPane.showInputDialog(table, "Host name or IP address:");
                // The dialog returns null on cancel; a blank entry is ignored as well, and the
                // address is stored without surrounding spaces.
                if (address != null && address.trim().length() > 0) {
                    sources.addConstant(address.trim());
                }
            }
        });

        JButton addInterfacesButton = new JButton("Add Network Interfaces");
        addInterfacesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sources.addIPsFromNetworkInterfaces();
            }
        });

        JButton addExtractedButton = new JButton("Add Extracted Address");
        addExtractedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AddressesPanel.addExtractedAddress(table, sources);
            }
        });

        JButton upButton = new JButton("Up");
        // A step of -1 moves the row up and 1 moves it down.
        upButton.addActionListener(new MoveActionListener(table, sources, -1));
        // Listens to the selection model so the button is enabled only as the selected rows allow.
        upButton.addHierarchyListener(new SelectedRowsEnabler(upButton, table.getSelectionModel()));

        JButton downButton = new JButton("Down");
        downButton.addActionListener(new MoveActionListener(table, sources, 1));
        downButton.addHierarchyListener(new SelectedRowsEnabler(downButton, table.getSelectionModel()));

        JButton deleteButton = new JButton("Delete");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sources.remove(table.getSelectedRow());
            }
        });
        deleteButton.addHierarchyListener(new SelectedRowsEnabler(deleteButton, table.getSelectionModel()));

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonsPanel.add(addConstantButton);
        buttonsPanel.add(addInterfacesButton);
        buttonsPanel.add(addExtractedButton);
        buttonsPanel.add(upButton);
        buttonsPanel.add(downButton);
        buttonsPanel.add(deleteButton);

        return Util.createTablePanel(table, buttonsPanel);
    }

    /**
     * Asks for a label, the URL of a page, a pattern and the pattern's group that holds the address.
     */
    private static void addExtractedAddress(Component parent, AddressSources sources) {
        // The fields start with editable defaults; the pattern default matches four dot-separated
        // runs of digits, and group 1 is that whole match.
        JTextField labelField = new JTextField("Public address", 30);
        JTextField urlField = new JTextField("http://", 30);
        JTextField patternField = new JTextField("(\\d+\\.\\d+\\.\\d+\\.\\d+)", 30);
        JTextField groupField = new JTextField("1", 3);

        JPanel panel = new JPanel(new GridLayout(0, 2));
        panel.add(new JLabel("Label:"));
        panel.add(labelField);
        panel.add(new JLabel("URL of the page:"));
        panel.add(urlField);
        panel.add(new JLabel("Regular expression:"));
        panel.add(patternField);
        panel.add(new JLabel("Group with the address:"));
        panel.add(groupField);

        // Anything other than OK, including closing the dialog, adds nothing.
        int result = JOptionPane.showConfirmDialog(parent, panel, "Add Extracted Address",
                JOptionPane.OK_CANCEL_OPTION);
        if (result != JOptionPane.OK_OPTION) {
            return;
        }
        try {
            // Arguments are evaluated left to right, so a bad URL is reported before a bad pattern
            // or group, and any failure throws before the source is added.
            sources.addExtractedWithRegEx(labelField.getText(), new URL(urlField.getText().trim()),
                    Pattern.compile(patternField.getText()), Integer.parseInt(groupField.getText().trim()));
        } catch (MalformedURLException e) {
            // Shows the exception's own message and adds nothing.
            JOptionPane.showMessageDialog(parent, e.getMessage());
        } catch (IllegalArgumentException e) {
            // A bad pattern or group number.
            JOptionPane.showMessageDialog(parent, e.getMessage());
        }
    }

    /**
     * Moves the selected source one row up or down, and keeps it selected.
     */
    private static final class MoveActionListener implements ActionListener {
        private final JTable table;
        private final AddressSources sources;
        private final int step;

        private MoveActionListener(JTable table, AddressSources sources, int step) {
            this.table = table;
            this.sources = sources;
            this.step = step;
        }

        public void actionPerformed(ActionEvent e) {
            int index = this.table.getSelectedRow();
            int destination = index + this.step;
            // A move past either end is ignored: with three sources, Up on row 0 gives -1 and Down
            // on row 2 gives 3, and both return.
            if (destination < 0 || destination >= this.sources.size()) {
                return;
            }
            this.sources.move(index, destination);
            // Selects the row at its new position, so pressing again moves the same source on.
            this.table.setRowSelectionInterval(destination, destination);
        }
    }
}
