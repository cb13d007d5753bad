/*
 * Saved form of a virtual folder: its upload switch, the last directory links were added from, and
 * its named children. It is mutable and is changed in place by storage events, which name children
 * by their position in the child list. Each child wraps the saved tree of a folder, file link or
 * directory link.
 */
package net.sf.raltenia.api.snapshot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

public class VirtualFolderSnapshot extends ResourceTreeSnapshot {

    /**
     * Each child is written as a child element; the list order is the index storage events refer
     * to.
     */
    @XmlElement(name = "child")
    private final List<Child> childs = new ArrayList<Child>();
    /**
     * False by default, so a new folder takes no uploads.
     */
    private boolean uploadEnabled;
    /**
     * Null until the user adds links from some directory.
     */
    private File lastSourceDirectory;

    public List<Child> getChilds() {
        return childs;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    public File getLastSourceDirectory() {
        return lastSourceDirectory;
    }

    public void setLastSourceDirectory(File lastSourceDirectory) {
        this.lastSourceDirectory = lastSourceDirectory;
    }

    /**
     * A named entry of a folder. A new child is listed and expanded until the user changes it.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Child implements ResourceTreeSnapshotOwner {
        private String name;
        /**
         * The defaults here apply to a Child created in code and to a saved child lacking these
         * fields.
         */
        private boolean collapsed = false;
        private boolean visible = true;
        /**
         * Null on a new Child until set; VirtualFolder.addChild sets it right after creating the
         * child, before it is used.
         */
        @XmlElements({
            @XmlElement(name = "virtualFolder", type = VirtualFolderSnapshot.class),
            @XmlElement(name = "fileLink", type = FileLinkSnapshot.class),
            @XmlElement(name = "directoryLink", type = DirectoryLinkSnapshot.class) })
        private ResourceTreeSnapshot resourceTreeSnapshot;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isCollapsed() {
            return collapsed;
        }

        public void setCollapsed(boolean collapsed) {
            this.collapsed = collapsed;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public ResourceTreeSnapshot getResourceTreeSnapshot() {
            return resourceTreeSnapshot;
        }

        public void setResourceTreeSnapshot(ResourceTreeSnapshot resourceTreeSnapshot) {
            this.resourceTreeSnapshot = resourceTreeSnapshot;
        }
    }
}
