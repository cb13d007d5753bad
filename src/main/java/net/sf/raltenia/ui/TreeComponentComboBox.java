/*
 * Builds a combo box that shows which of three kinds of resource tree an owner holds and, when the
 * user picks another kind, has the owner create a new tree of that kind. The updater's hooks
 * register and unregister a change listener on the owner and set the selection from the owner's
 * current tree; the action listener turns a pick into a create call. Every read or replacement of
 * the tree happens under the model's resource tree lock, so a selection and the tree it is
 * compared with cannot change in between.
 */
package net.sf.raltenia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import net.sf.raltenia.api.ChangeListener;
import net.sf.raltenia.api.FileLink;
import net.sf.raltenia.api.Model;
import net.sf.raltenia.api.ResourceTree;
import net.sf.raltenia.api.ResourceTreeOwner;
import net.sf.raltenia.api.VirtualFolder;

/**
 * A combo box that shows which kind of tree an owner holds, and replaces the tree with a new one
 * of the kind the user picks.
 */
class TreeComponentComboBox {
    /**
     * In the order of {@link #indexOf(ResourceTree)}.
     */
    private static final String[] KINDS = { "Virtual Folder", "File Link", "Directory Link" };

    static JComboBox<String> createForOwner(final ResourceTreeOwner<?> owner, final Model model) {
        // The items are in KINDS order, so a selected index and indexOf's result can be compared
        // directly.
        final JComboBox<String> comboBox = new JComboBox<String>(KINDS);

        comboBox.addHierarchyListener(new AbstractComponentUpdater<JComboBox<String>>(comboBox) {
            private final ChangeListener listener = new ChangeListener() {
                public void stateChanged() {
                    updateComponent();
                }
            };

            @Override
            void registerListener() {
                synchronized (model.getResourceTreeLock()) {
                    owner.registerResourceTreeChangeListener(this.listener);
                }
            }

            @Override
            void unregisterListener() {
                synchronized (model.getResourceTreeLock()) {
                    owner.unregisterResourceTreeChangeListener(this.listener);
                }
            }

            @Override
            protected void updateComponent() {
                synchronized (model.getResourceTreeLock()) {
                    // setSelectedIndex fires the action listener below, which finds the kind
                    // already held and returns.
                    this.component.setSelectedIndex(indexOf(owner.getResourceTree()));
                }
            }
        });

        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                synchronized (model.getResourceTreeLock()) {
                    int selectedIndex = comboBox.getSelectedIndex();
                    // The updater's own selection also lands here; it picks the kind already held.
                    if (selectedIndex == indexOf(owner.getResourceTree())) {
                        return;
                    }
                    // Index 0 makes a virtual folder, 1 a file link and any other index, that is
                    // 2, a directory link, matching KINDS.
                    if (selectedIndex == 0) {
                        owner.createVirtualFolder();
                    } else if (selectedIndex == 1) {
                        owner.createFileLink();
                    } else {
                        owner.createDirectoryLink();
                    }
                }
            }
        });
        return comboBox;
    }

    /**
     * Any tree that is neither a VirtualFolder nor a FileLink, null included, maps to index 2.
     */
    private static int indexOf(ResourceTree tree) {
        if (tree instanceof VirtualFolder) {
            return 0;
        } else if (tree instanceof FileLink) {
            return 1;
        } else {
            return 2;
        }
    }
}
