package net.sf.raltenia.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import net.sf.raltenia.api.Model;
import net.sf.raltenia.api.Transfers;

/**
 * Panel with a list all currently running transfers (request processings).
 */
public class TransfersPanel {
    /**
     * Creates a panel. The list of currently running transfers is
     * shown within this panel.
     * @param model the {@link Model} that provides access to list
     * of transfers, application settings, etc.
     * @return the created panel.
     */
    public static Component create(Model model) {

        JTable table = new JTable(new TransfersTableModel(model));
        table.setFillsViewportHeight(true);

        TableColumnModel columnModel = table.getColumnModel();

        // Removes the single default column built from TransfersTableModel, whose name is unused.
        // The two columns added below each render the whole Transfers.Entry of a row.
        columnModel.removeColumn(columnModel.getColumn(0));

        columnModel.addColumn(TransfersColumns.createRequestTableColumn());
        columnModel.addColumn(TransfersColumns.createUserTableColumn());

        JPanel buttonsPanel = createButtonPanel(model, table);

        JPanel tablePanel = Util.createTablePanel(
                table, buttonsPanel);

        return Util.createLabeledPanel("Active transfers:",
                tablePanel);
    }

    private static JPanel createButtonPanel(Model model, JTable table) {
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(500, 200));
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);

        JButton terminateButton = new JButton("Terminate");
        // The button is enabled only while at least one transfer row is selected.
        terminateButton.addHierarchyListener(
                new SelectedRowsEnabler(
                        terminateButton, table.getSelectionModel()));
        terminateButton.addActionListener(new TerminateActionListener(
                table, model));

        GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
        // This flexible leading gap pushes the button to the right edge.
        horizontalGroup.addGap(0, 0, Integer.MAX_VALUE);
        horizontalGroup.addComponent(terminateButton);
        GroupLayout.Group verticalGroup = layout.createParallelGroup();
        verticalGroup.addComponent(terminateButton);

        layout.setHorizontalGroup(horizontalGroup);
        layout.setVerticalGroup(verticalGroup);
        return panel;
    }

    private final static class TerminateActionListener implements ActionListener {
        private final JTable table;
        private final Transfers transfers;

        private TerminateActionListener(JTable table, Model model) {
            this.table = table;
            this.transfers = model.getTransactions();
        }

        public void actionPerformed(ActionEvent e) {
            // A transfer can end and leave the list before the table hears of it, so each selected
            // row is resolved to the entry the table shows in it, not to the list's entry at that
            // index. Each entry only gets a termination request.
            TransfersTableModel tableModel = (TransfersTableModel) this.table.getModel();
            synchronized (this.transfers) {
                int[] selectedRows = this.table.getSelectedRows();
                for (int i : selectedRows) {
                    Transfers.Entry entry = tableModel.getEntryShownBy(this.table, i);
                    if (entry != null) {
                        entry.requestTermination();
                    }
                }
            }
        }
    }
}
