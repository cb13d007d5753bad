package net.sf.raltenia.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.List;

/**
 * A layout manager that stacks components vertically and stretches
 * each of them to the width of the container.
 */
public class VerticalFlowLayout implements LayoutManager, LayoutManager2 {

    /**
     * Creates a new layout manager. The gap between components will
     * be 8 pixels.
     */
    public VerticalFlowLayout() {
        this(DEFAULT_GAP_SIZE);
    }

    /**
     * Creates a new layout manager with the specified gap size.
     * @param gapSize the gap size.
     */
    public VerticalFlowLayout(int gapSize) {
        this.gapSize = gapSize;
    }

    public void addLayoutComponent(String name, Component comp) {

        this.components.add(comp);
    }

    public void layoutContainer(Container parent) {

        int componentCount = this.components.size();

        Insets insets = parent.getInsets();
        int x = insets.left;
        int y = insets.top;
        for (int i = 0; i < this.components.size(); ++i) {
            Component component = this.components.get(i);

            // Components are stacked from their preferred heights only, so the container's height
            // never changes their size.
            component.setLocation(x, y);

            Dimension size = component.getPreferredSize();

            // Gaps go only between components. For example, three components of height 20 with gap
            // 8 end at 60 + 2 * 8 = 76 below the top inset.
            y += size.height; // Nominal height of component.

            // Handle stretching of component's width, up to the insets on both sides.
            size = new Dimension(parent.getWidth() - insets.left - insets.right, size.height);
            component.setSize(size);

            // No gap after last component.
            if (i + 1 < componentCount) {
                y += this.gapSize;
            }
        }
    }

    /**
     * Widths are summed in long and then clamped, so a width near Integer.MAX_VALUE plus the
     * insets saturates instead of wrapping to a negative value.
     */
    private int getMinimalWidth(Container parent) {
        long max = 0;
        for (Component component : this.components) {
            max = Math.max(
                    max,
                    component.getMinimumSize().width);
        }
        Insets insets = parent.getInsets();
        return clamp(max + insets.left + insets.right);
    }

    private int getPreferredWidth(Container parent) {
            long max = 0;
            for (Component component : this.components) {
                max = Math.max(
                        max,
                        component.getPreferredSize().width);
            }
            Insets insets = parent.getInsets();
            return clamp(max + insets.left + insets.right);
    }

    /**
     * All components are stretched to one width, so the narrowest maximum width limits the
     * container. With no components this gives Integer.MAX_VALUE after clamping.
     */
    private int getMaximumWidth(Container parent) {
        long min = Integer.MAX_VALUE;
        for (Component component : this.components) {
            min = Math.min(
                    min,
                    component.getMaximumSize().width);
        }
        Insets insets = parent.getInsets();
        return clamp(min + insets.left + insets.right);
    }

    /**
     * With n components there are n - 1 gaps. For example, two components of height 30 with gap 8
     * give 68 plus the top and bottom insets.
     */
    private int getPreferredHeight(Container parent) {
        int componentCount = this.components.size();
        long height = 0;
        for (int i = 0; i < componentCount; i++) {
            Component component = this.components.get(i);
            height += component.getPreferredSize().height;
        }
        if (componentCount > 1) {
            height += this.gapSize * (componentCount - 1);
        }
        Insets insets = parent.getInsets();
        return clamp(height + insets.top + insets.bottom);
    }

    /**
     * Minimum and maximum height both use the preferred height, because components are never
     * shrunk or stretched vertically.
     */
    public Dimension minimumLayoutSize(Container parent) {
        int width = getMinimalWidth(parent);
        int height = getPreferredHeight(parent);
        return new Dimension(width, height);
    }

    public Dimension preferredLayoutSize(Container parent) {
        int width = getPreferredWidth(parent);
        int height = getPreferredHeight(parent);
        return new Dimension(width, height);
    }

    public Dimension maximumLayoutSize(Container parent) {
        int width = getMaximumWidth(parent);
        int height = getPreferredHeight(parent);
        return new Dimension(width, height);
    }

    private static int clamp(long value) {
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int)value;
    }

    public void removeLayoutComponent(Component comp) {
        this.components.remove(comp);
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        this.components.add(comp);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0;
    }

    /**
     * Nothing is cached, so there is nothing to invalidate.
     */
    public void invalidateLayout(Container target) {
    }

    /**
     * Vertical distance between contained components.
     * Only changeable through the constructor.
     */
    private final int gapSize;

    private final List<Component> components =
        new ArrayList<Component>();

    private static final int DEFAULT_GAP_SIZE = 8;
}
