package net.sf.raltenia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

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
        Model model = Model.load(new File(folder.getRoot(), "new"));

        assertEquals(8080, model.getPort());
        assertFalse(model.getResourceTreeOwner().getResourceTree() instanceof FileOrDirectoryLink);
        assertFalse(((VirtualFolder) model.getResourceTreeOwner().getResourceTree()).iterator().hasNext());
        assertFalse(model.getDeliverSpeedController().isEnabled());
        assertFalse(model.getReceiveSpeedController().isEnabled());
    }
}
