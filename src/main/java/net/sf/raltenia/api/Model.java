package net.sf.raltenia.api;

import java.io.File;

import javax.xml.bind.JAXB;

import net.sf.raltenia.api.snapshot.AddressSourcesSnapshot;
import net.sf.raltenia.api.snapshot.ModelSnapshot;
import net.sf.raltenia.api.snapshot.SpeedLimitSnapshot;
import net.sf.raltenia.api.snapshot.UploadsSnapshot;
import net.sf.raltenia.api.snapshot.events.EditPortEvent;
import net.sf.raltenia.api.snapshot.events.EnableOrDisableDeliverSpeedLimitEvent;
import net.sf.raltenia.api.snapshot.events.EnableOrDisableReceiveSpeedLimitEvent;
import net.sf.raltenia.api.snapshot.events.SetDeliverSpeedLimitEvent;
import net.sf.raltenia.api.snapshot.events.SetReceiveSpeedLimitEvent;
import net.sf.raltenia.api.snapshot.events.StorageEvent;
import net.sf.raltenia.api.snapshot.events.StorageEventListener;
import net.sf.raltenia.api.snapshot.events.StorageEventListeners;
import net.sf.raltenia.api.snapshot.events.UpdateAddressSourcesEvent;
import net.sf.raltenia.api.snapshot.events.UpdateUploadsEvent;
import net.sf.raltenia.util.http.Server;

/**
 * Everything the program shares and keeps: the resource tree, the port, the speed limits, the
 * uploads, the address sources, and the running server with its transfers. Each change is fired as a storage event.
 */
public class Model {
  /**
   * Uploads share this directory; they are named upload*.bin, so they never take this name.
   */
  public static final String SETTINGS_FILE_NAME = "settings.xml";

  /**
   * Hold this around all tree access; ResourceTreeOwner and the links don't take it themselves.
   */
  private final Object resourceTreeLock = new Object();
  private final StorageEventListeners<ModelSnapshot> storageEventListeners =
    new StorageEventListeners<ModelSnapshot>();
  private final ChangeListeners portChangeListeners = new ChangeListeners();
  private final ResourceTreeOwner<ModelSnapshot> resourceTreeOwner;
  private final FilesUploadedByOthers filesUploadedByOthers;
  private final AddressSources addressSources;
  private final Transfers transfers = new Transfers();
  private final SpeedController deliverSpeedController = new SpeedController();
  private final SpeedController receiveSpeedController = new SpeedController();
  private final Server server;
  private int port;

  /**
   * @param snapshot the saved state to build from; it is only read
   * @param uploadsDirectory where received files are stored
   */
  public Model(ModelSnapshot snapshot, File uploadsDirectory) {
    this.port = snapshot.getPort();

    this.resourceTreeOwner = new ResourceTreeOwner<ModelSnapshot>(snapshot.getResourceTreeSnapshot());
    // Tree events already target ModelSnapshot, so they are passed on unwrapped.
    this.resourceTreeOwner.registerStorageEventListener(new StorageEventListener<ModelSnapshot>() {
      public void handleEvent(StorageEvent<ModelSnapshot> event) {
        storageEventListeners.fireEvent(event);
      }
    });

    this.filesUploadedByOthers = new FilesUploadedByOthers(uploadsDirectory, snapshot.getUploads());
    this.filesUploadedByOthers.registerStorageEventListener(new StorageEventListener<UploadsSnapshot>() {
      public void handleEvent(StorageEvent<UploadsSnapshot> event) {
        // Upload and address events are wrapped so they are applied to their own part of the model
        // snapshot.
        storageEventListeners.fireEvent(new UpdateUploadsEvent(event));
      }
    });

    this.addressSources = new AddressSources(snapshot.getAddressSources());
    this.addressSources.registerStorageEventListener(new StorageEventListener<AddressSourcesSnapshot>() {
      public void handleEvent(StorageEvent<AddressSourcesSnapshot> event) {
        storageEventListeners.fireEvent(new UpdateAddressSourcesEvent(event));
      }
    });

    // The saved limits are set before the listeners are, so loading them saves nothing.
    initSpeedController(deliverSpeedController, snapshot.getDeliverSpeedLimit());
    initSpeedController(receiveSpeedController, snapshot.getReceiveSpeedLimit());

    deliverSpeedController.registerLimitListener(new ChangeListener() {
      public void stateChanged() {
        storageEventListeners.fireEvent(new SetDeliverSpeedLimitEvent(deliverSpeedController.getLimit()));
      }
    });
    deliverSpeedController.registerEnabledStateListener(new ChangeListener() {
      public void stateChanged() {
        storageEventListeners.fireEvent(new EnableOrDisableDeliverSpeedLimitEvent(deliverSpeedController.isEnabled()));
      }
    });
    receiveSpeedController.registerLimitListener(new ChangeListener() {
      public void stateChanged() {
        storageEventListeners.fireEvent(new SetReceiveSpeedLimitEvent(receiveSpeedController.getLimit()));
      }
    });
    receiveSpeedController.registerEnabledStateListener(new ChangeListener() {
      public void stateChanged() {
        storageEventListeners.fireEvent(new EnableOrDisableReceiveSpeedLimitEvent(receiveSpeedController.isEnabled()));
      }
    });

    // Built last, as it is handed this model; every field is set by then.
    this.server = new Server(this, new ResourceTreeRequestHandler(this));
  }

  private static void initSpeedController(SpeedController controller, SpeedLimitSnapshot snapshot) {
    // The limit is set before the enabled state.
    controller.setLimit(snapshot.getValue());
    controller.setEnabled(snapshot.isEnabled());
  }

  /**
   * Builds the model from the settings file in the directory, or from the defaults when there is
   * none. Every storage event the model fires from then on is applied to the settings, which are
   * written again. Received uploads are kept in the same directory.
   */
  public static Model load(File settingsDirectory) {
    // Creates the directory and its parents on the first run, so the file can be written.
    settingsDirectory.mkdirs();
    final File file = new File(settingsDirectory, SETTINGS_FILE_NAME);
    final ModelSnapshot snapshot;
    if(file.exists()) {
      // This same object is later updated by each event; the model only reads it while being
      // built.
      snapshot = JAXB.unmarshal(file, ModelSnapshot.class);
    } else {
      snapshot = new ModelSnapshot();
    }

    // Uploads go into the settings directory itself.
    Model model = new Model(snapshot, settingsDirectory);
    model.registerStorageEventListener(new StorageEventListener<ModelSnapshot>() {
      public void handleEvent(StorageEvent<ModelSnapshot> event) {
        // Events come from the user interface and from connection threads alike.
        synchronized(snapshot) {
          event.updateSnapshot(snapshot);
          // The whole file is rewritten on every event.
          JAXB.marshal(snapshot, file);
        }
      }
    });
    return model;
  }

  public void registerStorageEventListener(StorageEventListener<ModelSnapshot> listener) {
    storageEventListeners.registerListener(listener);
  }

  /**
   * Guards the resource tree: hold it while reading or changing any part of the tree.
   */
  public Object getResourceTreeLock() {
    return resourceTreeLock;
  }

  /**
   * @return the owner of the shared tree's root
   */
  public ResourceTreeOwner<ModelSnapshot> getResourceTreeOwner() {
    return resourceTreeOwner;
  }

  public Transfers getTransactions() {
    return transfers;
  }

  public Server getServer() {
    return server;
  }

  public FilesUploadedByOthers getFilesUploadedByOthers() {
    return filesUploadedByOthers;
  }

  public AddressSources getAddressSources() {
    return addressSources;
  }

  public SpeedController getDeliverSpeedController() {
    return deliverSpeedController;
  }

  public SpeedController getReceiveSpeedController() {
    return receiveSpeedController;
  }

  /**
   * @return the port the server listens on at its next start
   */
  public synchronized int getPort() {
    return port;
  }

  public synchronized void setPort(int port) {
    // An unchanged port fires nothing, so nothing is saved or restarted.
    if(port == this.port) { return; }

    this.port = port;
    // Saved before the port listeners run; both happen while the model is locked.
    storageEventListeners.fireEvent(new EditPortEvent(port));
    portChangeListeners.fireChangeEvent();
  }

  public void registerPortChangeListener(ChangeListener listener) {
    portChangeListeners.registerListener(listener);
  }
}
