package net.sf.raltenia.api.snapshot;

import java.io.File;

/**
 * Saved form of a link to a single file on this machine.
 */
public class FileLinkSnapshot extends ResourceTreeSnapshot {

    /**
     * Null while the user has not chosen a file yet.
     */
    private File target;

    public File getTarget() {
        return target;
    }

    public void setTarget(File target) {
        this.target = target;
    }
}
