/*
 * Checks the Java runtime, loads the settings model from a folder and opens the main window built
 * from it on the event dispatch thread. The window is a tabbed pane whose Server tab holds a port
 * field with start and stop buttons, two speed limit rows and the address table; the other tabs
 * come from the panel factories. The port and limit fields apply their value both on Enter and on
 * focus loss through one shared listener each, and then show the model's value again, so input
 * that is not taken reverts. Change listeners on each speed controller keep its check box and
 * field in step with changes made elsewhere.
 */
package net.sf.raltenia.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.sf.raltenia.api.ChangeListener;
import net.sf.raltenia.api.Model;
import net.sf.raltenia.api.SpeedController;
import net.sf.raltenia.api.VMVersionCheck;

/**
 * Starts the program: loads the settings and shows the main window.
 */
public class MainWindow {

    /**
     * @param args the settings folder may be given first; else a folder in the user's home is used
     */
    public static void main(String[] args) {
        // If the check fails, a dialog with no parent is shown and the process exits with status 1
        // before any settings are read.
        if (!VMVersionCheck.hasVmImportantFunctionallity()) {
            JOptionPane.showMessageDialog(null,
                    "This Java runtime lacks JAXB (javax.xml.bind), which is needed to keep the settings.");
            System.exit(1);
        }

        File settingsDirectory;
        if (args.length > 0) {
            settingsDirectory = new File(args[0]);
        } else {
            settingsDirectory = new File(System.getProperty("user.home"), ".shared-file-tree");
        }
        // The model is loaded on the main thread before any window exists; it is final so the
        // Runnable below can capture it.
        final Model model = Model.load(settingsDirectory);

        // Swing components are created and shown on the event dispatch thread only.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("Shared File Tree");
                // Closing the window ends the whole program.
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(MainWindow.createContent(model));
                frame.setSize(new Dimension(800, 600));
                frame.setVisible(true);
            }
        });
    }

    static Component createContent(Model model) {
        JPanel serverPanel = new JPanel();
        serverPanel.setLayout(new BoxLayout(serverPanel, BoxLayout.Y_AXIS));
        serverPanel.add(Util.createLabeledPanel("Server:", createPortPanel(model)));
        serverPanel.add(Util.createLabeledPanel("Delivering speed:",
                createSpeedLimitPanel(model.getDeliverSpeedController())));
        serverPanel.add(Util.createLabeledPanel("Receiving speed:",
                createSpeedLimitPanel(model.getReceiveSpeedController())));
        serverPanel.add(Util.createLabeledPanel("Addresses where visitors reach the server:",
                AddressesPanel.create(model)));

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Server", serverPanel);
        tabs.addTab("Shared Files", new JScrollPane(
                TreeComponentFactory.createTreePanel(model.getResourceTreeOwner(), model)));
        tabs.addTab("Uploads", UploadsPanel.create(model));
        tabs.addTab("Transfers", TransfersPanel.create(model));
        return tabs;
    }

    private static JPanel createPortPanel(final Model model) {
        final JTextField portField = new JTextField(String.valueOf(model.getPort()), 6);
        // Enter and leaving the field both apply the port, which the server uses at its next start.
        ActionListener applyPort = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    int port = Integer.parseInt(portField.getText().trim());
                    // A number outside 0 to 65535 is dropped without a message; for example 70000
                    // leaves the old port in place.
                    if (port >= 0 && port <= 65535) {
                        model.setPort(port);
                    }
                } catch (NumberFormatException ignored) {
                    // The field shows the port in use again.
                }
                // Runs on every path, so bad input reverts and input such as " 8080 " is shown
                // again as "8080".
                portField.setText(String.valueOf(model.getPort()));
            }
        };
        portField.addActionListener(applyPort);
        portField.addFocusListener(createFocusLostAdapter(applyPort));

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        panel.add(new JLabel("Port:"));
        panel.add(portField);
        panel.add(StartButton.create(model));
        panel.add(StopButton.create(model));
        return panel;
    }

    private static JPanel createSpeedLimitPanel(final SpeedController controller) {
        final JCheckBox enabledBox = new JCheckBox("Limit to", controller.isEnabled());
        enabledBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                controller.setEnabled(enabledBox.isSelected());
            }
        });

        final JTextField limitField = new JTextField(String.valueOf(controller.getLimit()), 10);
        ActionListener applyLimit = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    int limit = Integer.parseInt(limitField.getText().trim());
                    // Negative limits are dropped, and an unchanged limit skips setLimit so its
                    // listeners are not woken for nothing.
                    if (limit >= 0 && limit != controller.getLimit()) {
                        controller.setLimit(limit);
                    }
                } catch (NumberFormatException ignored) {
                    // The field shows the limit in use again.
                }
                // Like the port field, this always rewrites the field from the controller, undoing
                // input that was not taken.
                limitField.setText(String.valueOf(controller.getLimit()));
            }
        };
        limitField.addActionListener(applyLimit);
        limitField.addFocusListener(createFocusLostAdapter(applyLimit));

        // The window lives as long as the program, so these listeners are never removed.
        controller.registerEnabledStateListener(new ChangeListener() {
            public void stateChanged() {
                // setSelected does not fire action events, so the listener above does not call
                // setEnabled again.
                enabledBox.setSelected(controller.isEnabled());
            }
        });
        controller.registerLimitListener(new ChangeListener() {
            public void stateChanged() {
                // A limit set elsewhere replaces whatever the user is typing in the field.
                limitField.setText(String.valueOf(controller.getLimit()));
            }
        });

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        panel.add(enabledBox);
        panel.add(limitField);
        panel.add(new JLabel("bytes per second"));
        return panel;
    }

    private static FocusAdapter createFocusLostAdapter(final ActionListener listener) {
        return new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // The event is passed as null; applyPort and applyLimit never read it.
                listener.actionPerformed(null);
            }
        };
    }
}
