package net.sf.raltenia.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class VerticalFlowLayoutTest {

    /**
     * A bordered panel keeps its stacked components inside the border: from the left and top
     * insets, as wide as the space between the left and right insets.
     */
    @Test
    public void stacksComponentsInsideTheInsets() {
        JPanel panel = new JPanel(new VerticalFlowLayout(8));
        // Top 5, left 3, bottom 7, right 11.
        panel.setBorder(BorderFactory.createEmptyBorder(5, 3, 7, 11));
        JLabel first = new JLabel();
        first.setPreferredSize(new Dimension(40, 20));
        JLabel second = new JLabel();
        second.setPreferredSize(new Dimension(40, 30));
        panel.add(first);
        panel.add(second);
        // Width is fixed at 100; height is the preferred one.
        panel.setSize(100, panel.getPreferredSize().height);

        panel.doLayout();

        // Width is 100 - 3 - 11 = 86, starting at the left and top insets.
        assertEquals(new Rectangle(3, 5, 86, 20), first.getBounds());
        // y is 5 + 20 + the gap of 8 = 33.
        assertEquals(new Rectangle(3, 33, 86, 30), second.getBounds());
    }
}
