/*
 * Builds a Start Server button whose action starts the model's server and shows any IOException
 * message in a dialog. Its enabled state follows the server's canStartServer answer, refreshed by
 * a start/stop listener that is registered only while the button is showing. A hierarchy listener
 * tracks showing transitions: on becoming visible it refreshes the state and registers, on being
 * hidden it unregisters, so registrations and removals alternate.
 */
package net.sf.raltenia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import net.sf.raltenia.api.Model;
import net.sf.raltenia.util.http.Server;

/**
 * Creates a JButton to start the server if it isn't yet running.
 */
public class StartButton {

    /**
     * Listens for changes in component hierarchy. Installs or uninstalls
     * its listeners on model to be notified about model changes if
     * the button is placed or removed from hierarchy, respectively.
     * The listeners for model are needed to update the enabled state
     * of the button.
     */
    private static final class StartButtonHierarchyListener
    implements HierarchyListener {
        private final JButton startButton;
        private final Model model;
        /**
         * Last observed showing state; starting at false makes the first event that finds the
         * button visible register the server listener.
         */
        private boolean showing;

        private StartButtonHierarchyListener(JButton startButton,
                Model model) {
            this.startButton = startButton;
            this.model = model;
            this.showing = false;
        }

        /**
         * A single instance, so unregistering removes the very object registered earlier.
         */
        private final Server.StartStopListener serverListener =
            new Server.StartStopListener() {

            public void serverStarted() {
                StartButtonHierarchyListener.this.updateEnabledState();
            }
            public void serverStartedToStop() {
                StartButtonHierarchyListener.this.updateEnabledState();
            }
            public void serverStopped() {
                StartButtonHierarchyListener.this.updateEnabledState();
            }
        };

        public void hierarchyChanged(HierarchyEvent e) {
            // Hierarchy events also arrive for changes that keep the button visible; acting only
            // when the flag flips keeps the server listener from being registered twice.
            boolean oldShowingValue = this.showing;
            this.showing = this.startButton.isShowing();
            if (this.showing != oldShowingValue) {
                if (this.showing) {
                    // Refreshed before registering, so the button is right even if no server event
                    // follows.
                    this.updateEnabledState();
                    this.model.getServer().registerServerStartStopListener(
                            this.serverListener);
                }
                else {
                    this.model.getServer().unregisterServerStartStopListener(
                            this.serverListener);
                }
            }
        }

        private void updateEnabledState() {
            this.startButton.setEnabled(
                    this.model.getServer().canStartServer());
        }
    }

    static JButton create(final Model model) {
        final JButton startButton = new JButton("Start Server");
        startButton.addHierarchyListener(
                new StartButtonHierarchyListener(startButton, model));
        startButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                try {
                    // The enabled state is not set here; it changes only through serverListener or
                    // a showing transition.
                    model.getServer().start();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, e.getMessage());
                }
            }
        });
        return startButton;
    }
}
