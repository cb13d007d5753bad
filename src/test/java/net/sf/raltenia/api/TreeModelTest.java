/*
 * Checks that the storage events a resource tree sends keep a separate snapshot in step with the
 * tree. Two describe methods render a live tree and a snapshot in one text form, so they can be
 * compared as strings. changeTree makes each kind of change once. The test replays every event
 * into a ModelSnapshot, then compares both renderings with each other and with a fixed expected
 * text.
 */
package net.sf.raltenia.api;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import net.sf.raltenia.api.snapshot.DirectoryLinkSnapshot;
import net.sf.raltenia.api.snapshot.FileLinkSnapshot;
import net.sf.raltenia.api.snapshot.ModelSnapshot;
import net.sf.raltenia.api.snapshot.ResourceTreeSnapshot;
import net.sf.raltenia.api.snapshot.VirtualFolderSnapshot;
import net.sf.raltenia.api.snapshot.events.StorageEvent;
import net.sf.raltenia.api.snapshot.events.StorageEventListener;

public class TreeModelTest {

    /**
     * Writes a tree and a saved tree in the same form, so the two can be compared.
     */
    static String describe(ResourceTree tree) {
        if (tree instanceof FileOrDirectoryLink) {
            // A link prints as its class's simple name and target, such as DirectoryLink(/var),
            // matching the names the snapshot version writes out by hand.
            return tree.getClass().getSimpleName() + "(" + ((FileOrDirectoryLink) tree).getTarget() + ")";
        }
        VirtualFolder folder = (VirtualFolder) tree;
        // A folder prints its upload flag and last source directory, then each child as name,
        // collapsed, visible, a colon and its subtree, each ended by a semicolon.
        StringBuilder text = new StringBuilder("VirtualFolder(" + folder.isUploadEnabled() + ","
                + folder.GetLastSourceDirectory() + ")[");
        for (VirtualFolder.Child child : folder) {
            text.append(child.getName() + "," + child.isCollapsed() + "," + child.isVisible() + ":"
                    + describe(child.getResourceTreeOwner().getResourceTree()) + ";");
        }
        return text.append("]").toString();
    }

    static String describe(ResourceTreeSnapshot tree) {
        if (tree instanceof FileLinkSnapshot) {
            return "FileLink(" + ((FileLinkSnapshot) tree).getTarget() + ")";
        }
        if (tree instanceof DirectoryLinkSnapshot) {
            return "DirectoryLink(" + ((DirectoryLinkSnapshot) tree).getTarget() + ")";
        }
        VirtualFolderSnapshot folder = (VirtualFolderSnapshot) tree;
        StringBuilder text = new StringBuilder("VirtualFolder(" + folder.isUploadEnabled() + ","
                + folder.getLastSourceDirectory() + ")[");
        for (VirtualFolderSnapshot.Child child : folder.getChilds()) {
            text.append(child.getName() + "," + child.isCollapsed() + "," + child.isVisible() + ":"
                    + describe(child.getResourceTreeSnapshot()) + ";");
        }
        return text.append("]").toString();
    }

    /**
     * Changes every part of a tree below the given root.
     */
    static void changeTree(VirtualFolder root) {
        root.addVirtualFolderChild("New Folder");
        root.addFileLinkChild("a.txt", new File("/tmp/a.txt"));
        root.addDirectoryLinkChild("dir", new File("/tmp"));
        root.toggleUploadEnabled();
        root.setLastSourceDirectory(new File("/tmp"));

        // The expected text shows children in the order they were added, so this first child is
        // the folder added above; it ends up as docs, collapsed and hidden.
        VirtualFolder.Child folderChild = root.iterator().next();
        folderChild.renameTo("docs");
        folderChild.toggleCollapsed();
        folderChild.toggleVisiblity();
        VirtualFolder docs = (VirtualFolder) folderChild.getResourceTreeOwner().getResourceTree();
        docs.addFileLinkChild("b.txt", new File("/tmp/b.txt"));
        docs.addVirtualFolderChild("inner");
        // The first child of docs is the file link b.txt; createDirectoryLink replaces it with a
        // directory link of the same name, whose target is then set to /var.
        docs.iterator().next().getResourceTreeOwner().createDirectoryLink();
        ((DirectoryLink) docs.iterator().next().getResourceTreeOwner().getResourceTree()).setTarget(new File("/var"));

        root.addVirtualFolderChild("later a file");
        for (VirtualFolder.Child child : root) {
            if (child.getName().equals("a.txt")) {
                child.remove();
                // Stops at once so the loop does not go on over the list it has just changed.
                break;
            }
        }
        for (VirtualFolder.Child child : root) {
            if (child.getName().equals("later a file")) {
                // The folder is replaced by a file link with the same name, which is why the
                // expected text shows "later a file" as FileLink(/tmp/c.txt).
                child.getResourceTreeOwner().createFileLink();
                ((FileLink) child.getResourceTreeOwner().getResourceTree()).setTarget(new File("/tmp/c.txt"));
            }
        }
    }

    @Test
    public void storageEventsKeepTheSnapshotEqualToTheTree() {
        final ModelSnapshot saved = new ModelSnapshot();
        ResourceTreeOwner<ModelSnapshot> owner = new ResourceTreeOwner<ModelSnapshot>(new VirtualFolderSnapshot());
        owner.registerStorageEventListener(new StorageEventListener<ModelSnapshot>() {
            public void handleEvent(StorageEvent<ModelSnapshot> event) {
                // Each event applies its own change to saved, so saved holds only what the events
                // carried.
                event.updateSnapshot(saved);
            }
        });

        changeTree((VirtualFolder) owner.getResourceTree());

        String tree = describe(owner.getResourceTree());
        assertEquals(tree, describe(saved.getResourceTreeSnapshot()));
        // New folders start with upload off and no last source directory, shown as
        // VirtualFolder(false,null); one toggle turned the root's flag to true.
        assertEquals("VirtualFolder(true,/tmp)[docs,true,false:VirtualFolder(false,null)["
                + "b.txt,false,true:DirectoryLink(/var);inner,false,true:VirtualFolder(false,null)[];];"
                + "dir,false,true:DirectoryLink(/tmp);later a file,false,true:FileLink(/tmp/c.txt);]", tree);
    }
}
