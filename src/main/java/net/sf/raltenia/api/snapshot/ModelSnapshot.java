/*
 * Root of the saved settings, gathering the port, the two speed limits, the address sources, the
 * received uploads and the shared resource tree. As a ResourceTreeSnapshotOwner the root tree is
 * read and replaced the same way as a folder child's tree. Every part except the port and the tree
 * has only a getter and is changed in place.
 */
package net.sf.raltenia.api.snapshot;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Everything the program keeps between runs; saved as settings.xml. A new snapshot holds the
 * defaults: port 8080, an empty virtual folder as root and both speed limits off.
 */
@XmlRootElement(name = "settings")
@XmlAccessorType(XmlAccessType.FIELD)
public class ModelSnapshot implements ResourceTreeSnapshotOwner {
    private int port = 8080;
    /**
     * Both limits are separate objects, so each can be switched and set on its own.
     */
    private SpeedLimitSnapshot deliverSpeedLimit = new SpeedLimitSnapshot();
    private SpeedLimitSnapshot receiveSpeedLimit = new SpeedLimitSnapshot();
    private AddressSourcesSnapshot addressSources = new AddressSourcesSnapshot();
    private UploadsSnapshot uploads = new UploadsSnapshot();
    /**
     * The element name tells the saved tree's kind, with the same three names a folder child uses.
     */
    @XmlElements({
        @XmlElement(name = "virtualFolder", type = VirtualFolderSnapshot.class),
        @XmlElement(name = "fileLink", type = FileLinkSnapshot.class),
        @XmlElement(name = "directoryLink", type = DirectoryLinkSnapshot.class) })
    private ResourceTreeSnapshot resourceTreeSnapshot = new VirtualFolderSnapshot();

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public SpeedLimitSnapshot getDeliverSpeedLimit() {
        return deliverSpeedLimit;
    }

    public SpeedLimitSnapshot getReceiveSpeedLimit() {
        return receiveSpeedLimit;
    }

    public AddressSourcesSnapshot getAddressSources() {
        return addressSources;
    }

    public UploadsSnapshot getUploads() {
        return uploads;
    }

    public ResourceTreeSnapshot getResourceTreeSnapshot() {
        return resourceTreeSnapshot;
    }

    /**
     * Replaces the whole root tree, unlike the other parts, which are changed in place.
     */
    public void setResourceTreeSnapshot(ResourceTreeSnapshot resourceTreeSnapshot) {
        this.resourceTreeSnapshot = resourceTreeSnapshot;
    }
}
