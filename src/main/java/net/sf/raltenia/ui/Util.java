/*
 * Static helpers that assemble panels with GroupLayout. createLabeledPanel places a caption above
 * its content and indents the content from the caption's left edge. createTablePanel stacks a
 * table's header, the table inside a scroll pane and an optional button panel, all sharing one
 * parallel horizontal group so each spans the panel's width. A null button panel simply leaves
 * that row out.
 */
package net.sf.raltenia.ui;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.JTableHeader;

/**
 * Utility methods for ui classes.
 */
public class Util {
    /**
     * Creates a group of vertically tiled components with a caption.
     * @param caption a label caption that is shown above the
     * panel's content.
     * @param content the panel's content.
     * @return the created panel.
     */
    public static Component createLabeledPanel(String caption,
            Component content) {

        JLabel label = new JLabel(caption);

        JPanel panel = new JPanel();

        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);

        // Adds the platform's preferred margin between the panel's edges and its content.
        layout.setAutoCreateContainerGaps(true);

        GroupLayout.SequentialGroup horizontalContentGroup = layout.createSequentialGroup();
        // Starts the content one container gap right of the label, giving the indent under the
        // caption.
        horizontalContentGroup.addContainerGap();
        horizontalContentGroup.addComponent(content);

        GroupLayout.Group horizontalGroup = layout.createParallelGroup();
        horizontalGroup.addComponent(label);
        horizontalGroup.addGroup(horizontalContentGroup);

        GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
        verticalGroup.addComponent(label);
        // RELATED picks the small platform gap used between components that belong together.
        verticalGroup.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
        verticalGroup.addComponent(content);

        layout.setHorizontalGroup(horizontalGroup);
        layout.setVerticalGroup(verticalGroup);

        return panel;
    }

    public static JPanel createTablePanel(
            JTable table, Component buttons) {

        JPanel panel = new JPanel();

        GroupLayout panelLayout = new GroupLayout(panel);
        // Puts the platform's preferred gap between header, scroll pane and buttons.
        panelLayout.setAutoCreateGaps(true);
        panel.setLayout(panelLayout);

        table.setFillsViewportHeight(true);
        JScrollPane tableScrollPane = new JScrollPane(table);
        JTableHeader tableHeader = table.getTableHeader();

        GroupLayout.Group verticalGroup = panelLayout.createSequentialGroup();
        verticalGroup.addComponent(tableHeader);
        verticalGroup.addComponent(tableScrollPane);
        // buttons may be null; then the panel holds only the header and the scrolling table.
        if (buttons != null) {
            verticalGroup.addComponent(buttons);
        }

        GroupLayout.Group horizontalGroup = panelLayout.createParallelGroup();
        horizontalGroup.addComponent(tableHeader);
        horizontalGroup.addComponent(tableScrollPane);
        if (buttons != null) {
            horizontalGroup.addComponent(buttons);
        }

        // Put the buttons on top of the z-order so that they are painted
        // over the table.
        if (buttons != null) {
            // Index 0 is the front-most position in a container's z-order, which is painted last.
            panel.setComponentZOrder(buttons, 0);
        }

        panelLayout.setVerticalGroup(verticalGroup);
        panelLayout.setHorizontalGroup(horizontalGroup);

        return panel;
    }
}
