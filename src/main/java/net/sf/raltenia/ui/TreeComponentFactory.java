/*
 * Builds the Swing editors for a resource tree. createTreePanel shows the editor that matches the
 * tree its owner currently holds: a virtual folder, a file link or a directory link. A virtual
 * folder editor holds one child panel per child, and each child panel calls createTreePanel again
 * for that child, so the UI nests as deep as the tree. Widgets that mirror model state get an
 * AbstractComponentUpdater as a hierarchy listener; it subscribes a listener to the model and
 * rewrites the widget when it fires. Buttons and fields change the model inside synchronized
 * blocks on model.getResourceTreeLock(), and file chooser dialogs are shown outside that lock.
 */
package net.sf.raltenia.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.Border;

import net.sf.raltenia.api.ChangeListener;
import net.sf.raltenia.api.DirectoryLink;
import net.sf.raltenia.api.FileLink;
import net.sf.raltenia.api.FileOrDirectoryLink;
import net.sf.raltenia.api.Model;
import net.sf.raltenia.api.ResourceTree;
import net.sf.raltenia.api.ResourceTreeOwner;
import net.sf.raltenia.api.VirtualFolder;

/**
 * Has no instance state: it is static factory methods, the nested updater classes they attach, and
 * icons shared by all panels.
 */
public class TreeComponentFactory {

	/**
	 * Resolved relative to this class's package, so each PNG must sit beside the class on the
	 * classpath.
	 */
	private final static URL COLLAPSE_ICON_URL = TreeComponentFactory.class.getResource("collapse.png");

	private final static URL EXPAND_ICON_URL = TreeComponentFactory.class.getResource("expand.png");

	private final static URL HIDE_ICON_URL = TreeComponentFactory.class.getResource("hide.png");

	private final static URL REVEAL_ICON_URL = TreeComponentFactory.class.getResource("reveal.png");

	private final static URL DELETE_ICON_URL = TreeComponentFactory.class.getResource("delete.png");

	/**
	 * Built once when the class loads and shared by every button that shows them; buttons swap
	 * between these instances instead of loading new images.
	 */
	private final static Icon COLLAPSE_ICON = new ImageIcon(COLLAPSE_ICON_URL);

	private final static Icon EXPAND_ICON = new ImageIcon(EXPAND_ICON_URL);

	private final static Icon HIDE_ICON = new ImageIcon(HIDE_ICON_URL);

	private final static Icon REVEAL_ICON = new ImageIcon(REVEAL_ICON_URL);

	private final static Icon DELETE_ICON = new ImageIcon(DELETE_ICON_URL);

	/**
	 * Keeps a read-only text field in step with a link's target path; only the FileOrDirectoryLink
	 * target accessors are used, so file and directory link panels share it.
	 */
	private static final class FileOrDirectoryLinkTargetComponentUpdater extends AbstractComponentUpdater<JTextField>
	{
		private final FileOrDirectoryLink link;
		private final Model model;
		/**
		 * Kept in a field so the object passed to registerTargetChangeListener is the same one
		 * later passed to unregister.
		 */
		private final ChangeListener listener = new ChangeListener()
		{

			@Override
			public void stateChanged()
			{
				updateComponent();
			}
		};

		private FileOrDirectoryLinkTargetComponentUpdater(JTextField textField, Model model, FileOrDirectoryLink link)
		{
			super(textField);
			this.model = model;
			this.link = link;
		}

		@Override
		void registerListener()
		{
			synchronized (model.getResourceTreeLock()) {
				link.registerTargetChangeListener(listener);
			}
		}

		@Override
		void unregisterListener()
		{
			synchronized (model.getResourceTreeLock()) {
				link.unregisterTargetChangeListener(listener);
			}
		}

		@Override
		protected void updateComponent()
		{
			// The target is read under the resource tree lock, which the choose buttons hold to
			// set it.
			synchronized (model.getResourceTreeLock()) {
				// A link with no target yet shows a prompt instead of a path, so the field is
				// never blank.
				File target = link.getTarget();
				if (target == null) {
					component.setText("none: please select one");
				} else {
					component.setText(target.getPath());
				}
			}
		}
	}

	/**
	 * Mirrors a virtual folder's children into a panel, one child panel per child. updateComponent
	 * rebuilds the whole list, while ContentListListener patches it by index, so the panel's
	 * component order must match the folder's child order for the indexes to line up.
	 */
	private static final class VirtualFolderContentUpdater extends AbstractComponentUpdater<JPanel>
	{

		/**
		 * Empty padding in pixels, applied on all four sides inside each child panel's bevel.
		 */
		private final static int CONTAINER_BORDER_WIDTH = 4;
		private final VirtualFolder virtualFolder;
		private final VirtualFolder.Listener listener;
		private final Model model;

		private VirtualFolderContentUpdater(JPanel component, VirtualFolder virtualFolder, Model model)
		{
			super(component);
			this.model = model;
			this.virtualFolder = virtualFolder;
			this.listener = new ContentListListener();
		}

		@Override
		void registerListener()
		{
			synchronized (model.getResourceTreeLock()) {
				virtualFolder.registerListener(listener);
			}
		}

		@Override
		void unregisterListener()
		{
			synchronized (model.getResourceTreeLock()) {
				virtualFolder.unregisterListener(listener);
			}
		}

		@Override
		protected void updateComponent()
		{
			// Old child panels are cleared first so a rebuild never adds a second copy of a child.
			component.removeAll();
			synchronized (model.getResourceTreeLock()) {
				for (VirtualFolder.Child child : virtualFolder) {
					component.add(createChildPanel(child, model));
				}
			}
		}

		/**
		 * Builds one child's box: a header row (collapse, name, combo box, hide, delete) above the
		 * child's own tree panel, which comes from createTreePanel and so may itself hold more
		 * child panels. The buttons only toggle model state; the icons and the tree panel's
		 * visibility are set by the updaters attached below when the model reports the change.
		 */
		private JPanel createChildPanel(final VirtualFolder.Child child, final Model model)
		{
			final JPanel treePanel = TreeComponentFactory.createTreePanel(child.getResourceTreeOwner(), model);

			// The icon-only buttons are fixed at a 16 by 16 preferred size and start without an
			// icon; CollapseButtonUpdater and HideButtonUpdater set it.
			final JButton collapseButton = new JButton();
			collapseButton.setPreferredSize(new Dimension(16, 16));
			collapseButton.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					synchronized (model.getResourceTreeLock()) {
						child.toggleCollapsed();
					}
				}
			});
			collapseButton.addHierarchyListener(new CollapseButtonUpdater(collapseButton, child));

			final JButton hideButton = new JButton();
			hideButton.setPreferredSize(new Dimension(16, 16));
			hideButton.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					synchronized (model.getResourceTreeLock()) {
						child.toggleVisiblity();
					}
				}
			});
			hideButton.addHierarchyListener(new HideButtonUpdater(hideButton, child));

			// The typed name is committed both on Enter and on focus loss, so leaving the field
			// also saves the edit; after Enter, a later focus loss calls renameTo again with the
			// same text.
			final JTextField nameField = new JTextField(child.getName());
			nameField.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					synchronized (model.getResourceTreeLock()) {
						child.renameTo(nameField.getText());
					}
				}
			});
			nameField.addHierarchyListener(new VirtualFolderChildNameFieldUpdater(nameField, child));
			nameField.addFocusListener(new FocusAdapter()
			{

				@Override
				public void focusLost(FocusEvent e)
				{
					synchronized (model.getResourceTreeLock()) {
						child.renameTo(nameField.getText());
					}
				}
			});
			// With zero minimum and preferred sizes, the name text does not set how wide the
			// header row asks to be; the combo box below gets the same treatment plus an unbounded
			// maximum so it can stretch.
			nameField.setMinimumSize(new Dimension(0, 0));
			nameField.setPreferredSize(new Dimension(0, 0));

			final JComboBox comboBox = TreeComponentComboBox.createForOwner(child.getResourceTreeOwner(), model);
			comboBox.setMinimumSize(new Dimension(0, 0));
			comboBox.setPreferredSize(new Dimension(0, 0));
			comboBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));

			// Unlike the other icon buttons, this one keeps its default size.
			final JButton deleteButton = new JButton(DELETE_ICON);

			deleteButton.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					synchronized (model.getResourceTreeLock()) {
						child.remove();
					}
				}
			});

			final JPanel childPanel = new JPanel();

			// The listener sits on childPanel but changes treePanel, so collapsing shows only the
			// header row.
			childPanel.addHierarchyListener(new ChildPanelCollapsedStateUpdater(childPanel, treePanel, child));

			// Bevel outside, padding inside: the padding sits between the bevel and the header and
			// tree.
			Border insideBorder = BorderFactory.createEmptyBorder(CONTAINER_BORDER_WIDTH, CONTAINER_BORDER_WIDTH,
					CONTAINER_BORDER_WIDTH, CONTAINER_BORDER_WIDTH);
			Border outsideBorder = BorderFactory.createRaisedBevelBorder();
			childPanel.setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));

			// Horizontally the header row and the tree panel are parallel and left-aligned;
			// vertically they are stacked, header first, so the tree panel sits under the header.
			GroupLayout layout = new GroupLayout(childPanel);
			childPanel.setLayout(layout);
			layout.setAutoCreateGaps(true);

			GroupLayout.Group horizontalGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
			layout.setHorizontalGroup(horizontalGroup);

			GroupLayout.SequentialGroup horizontalHeaderGroup = layout.createSequentialGroup();
			horizontalHeaderGroup.addComponent(collapseButton);
			horizontalHeaderGroup.addComponent(nameField);
			horizontalHeaderGroup.addComponent(comboBox);
			horizontalHeaderGroup.addComponent(hideButton);
			horizontalHeaderGroup.addComponent(deleteButton);
			horizontalGroup.addGroup(horizontalHeaderGroup);
			horizontalGroup.addComponent(treePanel);

			GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
			layout.setVerticalGroup(verticalGroup);

			GroupLayout.Group verticalHeaderGroup = layout.createParallelGroup();
			verticalHeaderGroup.addComponent(collapseButton);
			verticalHeaderGroup.addComponent(nameField);
			verticalHeaderGroup.addComponent(comboBox);
			verticalHeaderGroup.addComponent(hideButton);
			verticalHeaderGroup.addComponent(deleteButton);
			verticalGroup.addGroup(verticalHeaderGroup);
			verticalGroup.addComponent(treePanel);

			return childPanel;
		}

		/**
		 * Applies single-child changes at the index the folder reports, without rebuilding the
		 * other child panels.
		 */
		private final class ContentListListener implements VirtualFolder.Listener
		{

			@Override
			public void childGotAdded(int index, VirtualFolder.Child child)
			{
				// The new panel reads the child's name and tree, so it is built under the lock;
				// the revalidate after it only touches Swing state.
				synchronized (model.getResourceTreeLock()) {
					component.add(createChildPanel(child, model), index);
				}
				// As with removal, adding a component does not relayout the container by itself.
				component.revalidate();
			}

			@Override
			public void childGotRemoved(int index, VirtualFolder.Child child)
			{
				// Only Swing state is touched here, so no lock is taken; the index must still
				// refer to the same child the folder removed.
				component.remove(index);
				component.revalidate();
			}
		}

		/**
		 * Shows or hides the child's tree panel from its collapsed flag. GroupLayout by default
		 * leaves invisible components out of the layout, so a hidden tree panel gives back its
		 * space and the child box shrinks to its header.
		 */
		private final class ChildPanelCollapsedStateUpdater extends AbstractComponentUpdater<JPanel>
		{

			private final JPanel treePanel;
			private final VirtualFolder.Child child;
			ChangeListener listener = new ChangeListener()
			{
				@Override
				public void stateChanged()
				{
					updateComponent();
				}
			};

			private ChildPanelCollapsedStateUpdater(JPanel component, JPanel treePanel, VirtualFolder.Child child)
			{
				super(component);
				this.treePanel = treePanel;
				this.child = child;
			}

			@Override
			void registerListener()
			{
				synchronized (model.getResourceTreeLock()) {
					child.registerCollapsedChangeListener(listener);
				}
			}

			@Override
			void unregisterListener()
			{
				synchronized (model.getResourceTreeLock()) {
					child.unregisterCollapsedChangeListener(listener);
				}
			}

			@Override
			protected void updateComponent()
			{
				synchronized (model.getResourceTreeLock()) {
					treePanel.setVisible(!child.isCollapsed());
				}
			}
		}

		/**
		 * Shows the action a click would take: the expand icon while collapsed, the collapse icon
		 * while expanded.
		 */
		private final class CollapseButtonUpdater extends AbstractComponentUpdater<JButton>
		{

			private final VirtualFolder.Child child;
			private final ChangeListener listener = new ChangeListener()
			{

				@Override
				public void stateChanged()
				{
					updateComponent();
				}
			};

			private CollapseButtonUpdater(JButton component, VirtualFolder.Child child)
			{
				super(component);
				this.child = child;
			}

			@Override
			void registerListener()
			{
				synchronized (model.getResourceTreeLock()) {
					child.registerCollapsedChangeListener(listener);
				}
			}

			@Override
			void unregisterListener()
			{
				synchronized (model.getResourceTreeLock()) {
					child.unregisterCollapsedChangeListener(listener);
				}
			}

			@Override
			protected void updateComponent()
			{
				synchronized (model.getResourceTreeLock()) {
					if (child.isCollapsed()) {
						component.setIcon(EXPAND_ICON);
					} else {
						component.setIcon(COLLAPSE_ICON);
					}
				}
			}
		}

		/**
		 * Like the collapse button, the icon and tooltip describe what a click would do: a visible
		 * child offers to hide, a hidden one offers to reveal.
		 */
		private final class HideButtonUpdater extends AbstractComponentUpdater<JButton>
		{

			private final VirtualFolder.Child child;
			private final ChangeListener listener = new ChangeListener()
			{

				@Override
				public void stateChanged()
				{
					updateComponent();
				}
			};

			private HideButtonUpdater(JButton component, VirtualFolder.Child child)
			{
				super(component);
				this.child = child;
			}

			@Override
			void registerListener()
			{
				synchronized (model.getResourceTreeLock()) {
					child.registerVisibilityChangeListener(listener);
				}
			}

			@Override
			void unregisterListener()
			{
				synchronized (model.getResourceTreeLock()) {
					child.unregisterVisibilityChangeListener(listener);
				}
			}

			@Override
			protected void updateComponent()
			{
				synchronized (model.getResourceTreeLock()) {
					if (child.isVisible()) {
						component.setIcon(HIDE_ICON);
						component.setToolTipText("Don't list child at generated website.");
					} else {
						component.setIcon(REVEAL_ICON);
						component.setToolTipText("List child at generated website.");
					}
				}
			}
		}

		/**
		 * Writes the model's name back into the field whenever it changes, which also replaces any
		 * text typed but not yet committed.
		 */
		private final class VirtualFolderChildNameFieldUpdater extends AbstractComponentUpdater<JTextField>
		{

			private final VirtualFolder.Child child;
			private final ChangeListener listener = new ChangeListener()
			{

				@Override
				public void stateChanged()
				{
					updateComponent();
				}
			};

			private VirtualFolderChildNameFieldUpdater(JTextField component, VirtualFolder.Child child)
			{
				super(component);
				this.child = child;
			}

			@Override
			void registerListener()
			{
				synchronized (model.getResourceTreeLock()) {
					child.registerNameChangeListener(listener);
				}
			}

			@Override
			void unregisterListener()
			{
				synchronized (model.getResourceTreeLock()) {
					child.unregisterNameChangeListener(listener);
				}
			}

			@Override
			protected void updateComponent()
			{
				synchronized (model.getResourceTreeLock()) {
					component.setText(child.getName());
				}
			}
		}
	}

	/**
	 * Returns an outer panel that stays in place while its single content is swapped: each time
	 * the owner's tree changes, updateComponent builds a new editor for the current tree and
	 * replaces the old one. Callers can keep the returned panel even when the tree behind it is
	 * replaced by one of another type.
	 */
	public static JPanel createTreePanel(final ResourceTreeOwner<?> treeOwner, final Model model)
	{
		JPanel panel = new JPanel();

		panel.addHierarchyListener(new AbstractComponentUpdater<JPanel>(panel)
		{
			final ChangeListener listener = new ChangeListener()
			{

				@Override
				public void stateChanged()
				{
					updateComponent();
				}
			};

			@Override
			void registerListener()
			{
				treeOwner.registerResourceTreeChangeListener(listener);
			}

			@Override
			void unregisterListener()
			{
				treeOwner.unregisterResourceTreeChangeListener(listener);
			}

			@Override
			protected void updateComponent()
			{
				synchronized (model.getResourceTreeLock()) {
					final JPanel treePanel;
					ResourceTree tree = treeOwner.getResourceTree();
					// The editor is picked by runtime type in this order; a tree that is none of
					// the three gets an "Unsupported" label instead of an exception.
					if (tree instanceof VirtualFolder) {
						treePanel = createVirtualFolderPanel((VirtualFolder) tree, model);
					} else if (tree instanceof FileLink) {
						treePanel = createFileLinkPanel((FileLink) tree, model);
					} else if (tree instanceof DirectoryLink) {
						treePanel = createDirectoryLinkPanel((DirectoryLink) tree, model);
					} else {
						treePanel = new JPanel();
						treePanel.add(new JLabel("Unsupported"));
					}

					component.removeAll();

					// A new GroupLayout is made on each rebuild because the old layout's groups
					// still name the removed editor.
					final GroupLayout layout = new GroupLayout(component);
					final GroupLayout.Group horizontalGroup = layout.createParallelGroup();
					final GroupLayout.Group verticalGroup = layout.createParallelGroup();

					horizontalGroup.addComponent(treePanel);
					verticalGroup.addComponent(treePanel);

					layout.setHorizontalGroup(horizontalGroup);
					layout.setVerticalGroup(verticalGroup);
					component.setLayout(layout);
				}
			}
		});

		return panel;
	}

	/**
	 * One row: a read-only path field that tracks the link's target, then a button that sets the
	 * target through a file chooser.
	 */
	private static JPanel createFileLinkPanel(final FileLink fileLink, final Model model)
	{

		final JPanel panel = new JPanel();
		final GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);

		// text field
		final JTextField textField = new JTextField();
		textField.setEditable(false);
		// Zero sizes keep a long path from widening the panel; the field shows what fits beside
		// the button.
		textField.setPreferredSize(new Dimension(0, 0));
		textField.setMinimumSize(new Dimension(0, 0));
		textField.addHierarchyListener(new FileOrDirectoryLinkTargetComponentUpdater(textField, model, fileLink));

		// choose button
		final JButton button = new JButton("Choose File");
		button.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent event)
			{
				// A new chooser is made on each click, so no chooser state carries over between
				// clicks.
				JFileChooser fileChooser = new JFileChooser();
				synchronized (model.getResourceTreeLock()) {
					// The chooser opens on the current target; the tree is locked only while
					// reading and writing it, never while the modal dialog is open.
					fileChooser.setSelectedFile(fileLink.getTarget());
				}
				int result = fileChooser.showOpenDialog(panel);
				// On cancel or error the target is left as it was.
				if (result == JFileChooser.APPROVE_OPTION) {
					synchronized (model.getResourceTreeLock()) {
						fileLink.setTarget(fileChooser.getSelectedFile());
					}
				}
			}
		});

		// panel layout
		final GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
		horizontalGroup.addComponent(textField);
		horizontalGroup.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
		horizontalGroup.addComponent(button);
		layout.setHorizontalGroup(horizontalGroup);
		// Aligns the field and button on their text baseline, and neither is stretched vertically.
		final GroupLayout.Group verticalGroup = layout.createBaselineGroup(false, false);
		verticalGroup.addComponent(textField);
		verticalGroup.addComponent(button);
		layout.setVerticalGroup(verticalGroup);

		return panel;
	}

	/**
	 * Same row as the file link panel, but the chooser allows only directories.
	 */
	private static JPanel createDirectoryLinkPanel(final DirectoryLink directoryLink, final Model model)
	{
		final JPanel panel = new JPanel();
		final GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);

		// text field
		final JTextField textField = new JTextField();
		textField.setEditable(false);
		textField.setPreferredSize(new Dimension(0, 0));
		textField.setMinimumSize(new Dimension(0, 0));
		textField.addHierarchyListener(new FileOrDirectoryLinkTargetComponentUpdater(textField, model, directoryLink));

		// choose button
		final JButton button = new JButton("Choose Directory");
		button.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent event)
			{
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int result = fileChooser.showOpenDialog(panel);
				if (result == JFileChooser.APPROVE_OPTION) {
					synchronized (model.getResourceTreeLock()) {
						directoryLink.setTarget(fileChooser.getSelectedFile());
					}
				}
			}
		});
		// panel layout
		final GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
		horizontalGroup.addComponent(textField);
		horizontalGroup.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
		horizontalGroup.addComponent(button);
		layout.setHorizontalGroup(horizontalGroup);
		final GroupLayout.Group verticalGroup = layout.createBaselineGroup(false, false);
		verticalGroup.addComponent(textField);
		verticalGroup.addComponent(button);
		layout.setVerticalGroup(verticalGroup);

		return panel;
	}

	/**
	 * Stacks the folder's child list above its row of action buttons, both spanning the same
	 * width.
	 */
	private static JPanel createVirtualFolderPanel(final VirtualFolder virtualFolder, final Model model)
	{
		JPanel panel = new JPanel();
		final GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);

		JPanel buttonsPanel = createVirtualFolderButtonsPanel(virtualFolder, model);
		final JPanel contentPanel = createVirtualFolderContentPanel(virtualFolder, model);

		final GroupLayout.Group horizontalGroup = layout.createParallelGroup();
		horizontalGroup.addComponent(contentPanel);
		horizontalGroup.addComponent(buttonsPanel);
		layout.setHorizontalGroup(horizontalGroup);

		final GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
		verticalGroup.addComponent(contentPanel);
		verticalGroup.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
		verticalGroup.addComponent(buttonsPanel);
		layout.setVerticalGroup(verticalGroup);

		return panel;
	}

	/**
	 * Children stack vertically in the inner panel, which the updater fills; the caller gets the
	 * outer panel that wraps it.
	 */
	private static JPanel createVirtualFolderContentPanel(VirtualFolder virtualFolder, Model model)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new VerticalFlowLayout());

		panel.addHierarchyListener(new VirtualFolderContentUpdater(panel, virtualFolder, model));

		final JPanel containerPanel = new JPanel();
		GroupLayout layout = new GroupLayout(containerPanel);
		containerPanel.setLayout(layout);

		GroupLayout.Group horizontalGroup = layout.createParallelGroup();
		GroupLayout.Group verticalGroup = layout.createParallelGroup();

		horizontalGroup.addComponent(panel);
		verticalGroup.addComponent(panel);

		layout.setVerticalGroup(verticalGroup);
		layout.setHorizontalGroup(horizontalGroup);

		return containerPanel;
	}

	/**
	 * A row of three buttons that changes the folder: add file or directory links, add a child
	 * folder, and toggle uploads.
	 */
	private static JPanel createVirtualFolderButtonsPanel(final VirtualFolder virtualFolder, final Model model)
	{

		JPanel panel = new JPanel();
		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);

		// Buttons
		final JButton addFileLinkesButton = new JButton("Add File/Directory Links");
		addFileLinkesButton.addActionListener(new ActionListener()
		{


			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Many entries, files or directories, can be picked at once; the chooser opens in
				// the folder's last source directory.
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				fileChooser.setMultiSelectionEnabled(true);
				synchronized (model.getResourceTreeLock()) {
					fileChooser.setCurrentDirectory(virtualFolder.GetLastSourceDirectory());
				}
				int result = fileChooser.showOpenDialog(panel);
				if (result == JFileChooser.APPROVE_OPTION) {
					// Each entry becomes a directory link or a file link named after its last path
					// part. For example, picking a.jpg and trip inside /photos adds a file link
					// "a.jpg" and a directory link "trip", then records the directory the chooser
					// was showing for the next click.
					List<File> filesToAdd = Arrays.asList(fileChooser.getSelectedFiles());
					synchronized (model.getResourceTreeLock()) {
						for (File file : filesToAdd) {
							if (file.isDirectory()) {
								virtualFolder.addDirectoryLinkChild(file.getName(), file);
							} else {
								virtualFolder.addFileLinkChild(file.getName(), file);
							}
						}
						virtualFolder.setLastSourceDirectory(fileChooser.getCurrentDirectory());
					}
				}
			}
		});

		final JButton addVirtualFolderButton = new JButton("Add Virtual Folder");
		addVirtualFolderButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				synchronized (model.getResourceTreeLock()) {
					// Every click passes the same name, "New Folder"; the user renames it through
					// the child's name field.
					virtualFolder.addVirtualFolderChild("New Folder");
				}
			}
		});

		// Created without text; its updater sets the label from the folder's upload flag.
		final JButton enableDisableUploads = new JButton();
		enableDisableUploads.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				synchronized (model.getResourceTreeLock()) {
					virtualFolder.toggleUploadEnabled();
				}
			}
		});
		enableDisableUploads.addHierarchyListener(new AbstractComponentUpdater<JButton>(enableDisableUploads)
		{

			private final ChangeListener listener = new ChangeListener()
			{

				@Override
				public void stateChanged()
				{
					updateComponent();
				}
			};

			@Override
			void registerListener()
			{
				synchronized (model.getResourceTreeLock()) {
					virtualFolder.registerUploadEnabledListener(listener);
				}
			}

			@Override
			void unregisterListener()
			{
				synchronized (model.getResourceTreeLock()) {
					virtualFolder.unregisterUploadEnabledListener(listener);
				}
			}

			@Override
			protected void updateComponent()
			{
				// The label names the action a click would take, the opposite of the current
				// state.
				synchronized (model.getResourceTreeLock()) {
					if (virtualFolder.isUploadEnabled()) {
						enableDisableUploads.setText("Disable Uploads");
					} else {
						enableDisableUploads.setText("Enable Uploads");
					}
				}
			}
		});

		// panel layout
		GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
		// A gap that can grow without limit takes all spare width on the left, pushing the three
		// buttons to the right edge.
		horizontalGroup.addGap(0, 0, Integer.MAX_VALUE);
		horizontalGroup.addComponent(enableDisableUploads);
		horizontalGroup.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
		horizontalGroup.addComponent(addVirtualFolderButton);
		horizontalGroup.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
		horizontalGroup.addComponent(addFileLinkesButton);
		layout.setHorizontalGroup(horizontalGroup);

		// The buttons share one baseline, so their labels line up in a single row.
		GroupLayout.Group verticalGroup = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
		verticalGroup.addComponent(addVirtualFolderButton);
		verticalGroup.addComponent(addFileLinkesButton);
		verticalGroup.addComponent(enableDisableUploads);
		layout.setVerticalGroup(verticalGroup);

		return panel;
	}

}
