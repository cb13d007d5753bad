/*
 * Checks that a model comes back with its changes after a second load from the same place:
 * resource tree, port, both speed controllers and the uploaded files. No save call is made
 * anywhere, so each change is expected to be stored as it happens. A path with nothing at it must
 * give the defaults.
 */
package net.sf.raltenia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelSettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void changesAreBackAfterLoadingAgain() throws Exception {
        File settings = new File(folder.getRoot(), "settings");
        Model model = Model.load(settings);
        TreeModelTest.changeTree((VirtualFolder) model.getResourceTreeOwner().getResourceTree());
        model.setPort(9090);
        model.getDeliverSpeedController().setLimit(20000);
        model.getDeliverSpeedController().setEnabled(true);
        // The receive limit is set but never enabled; the loaded model must keep the limit and
        // still report the controller disabled, so limit and switch are stored apart.
        model.getReceiveSpeedController().setLimit(500);

        Model loaded = Model.load(settings);

        assertEquals(TreeModelTest.describe(model.getResourceTreeOwner().getResourceTree()),
                TreeModelTest.describe(loaded.getResourceTreeOwner().getResourceTree()));
        assertEquals(9090, loaded.getPort());
        assertEquals(20000, loaded.getDeliverSpeedController().getLimit());
        assertTrue(loaded.getDeliverSpeedController().isEnabled());
        assertEquals(500, loaded.getReceiveSpeedController().getLimit());
        assertFalse(loaded.getReceiveSpeedController().isEnabled());
    }

    @Test
    public void defaultsWithoutSettingsFile() {
        // Nothing exists at this path in the fresh folder, so the model must start from its
        // defaults.
        Model model = Model.load(new File(folder.getRoot(), "new"));

        assertEquals(8080, model.getPort());
        assertFalse(model.getResourceTreeOwner().getResourceTree() instanceof FileOrDirectoryLink);
        assertFalse(((VirtualFolder) model.getResourceTreeOwner().getResourceTree()).iterator().hasNext());
        assertFalse(model.getDeliverSpeedController().isEnabled());
        assertFalse(model.getReceiveSpeedController().isEnabled());
    }

    @Test
    public void renamedAndDeletedUploadsStaySoAfterLoadingAgain() throws Exception {
        FilesUploadedByOthers files = Model.load(folder.getRoot()).getFilesUploadedByOthers();
        FilesUploadedByOthers.Entry first = files.addEntry("first.txt");
        Files.write(first.getFile().toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        // Only the first upload gets real content, so the copy made at the end can prove that file
        // bytes survive loading again.
        first.setComplete();
        files.addEntry("second.txt").setComplete();
        files.addEntry("third.txt").setComplete();
        // Index 2 is third.txt; removing index 1 (second.txt) below moves it to index 1, where the
        // loaded list must hold "renamed.txt".
        files.get(2).setSuggestedName("renamed.txt");
        File deleted = files.get(1).getFile();
        files.remove(1);
        // Removing an entry also deletes its file on disk.
        assertFalse(deleted.exists());

        FilesUploadedByOthers loaded = Model.load(folder.getRoot()).getFilesUploadedByOthers();

        assertEquals(2, loaded.size());
        assertEquals("first.txt", loaded.get(0).getSuggestedName());
        assertEquals("renamed.txt", loaded.get(1).getSuggestedName());
        assertTrue(loaded.get(1).isComplete());
        File copy = new File(folder.getRoot(), "copy.txt");
        loaded.get(0).saveAs(copy);
        assertEquals("kept", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }
}
