package net.sf.raltenia.api.snapshot;

/**
 * A snapshot that holds a resource tree: the model for the root, a folder's child for the rest.
 */
public interface ResourceTreeSnapshotOwner {

    /**
     * For a new folder child this is null until it is set.
     */
    public ResourceTreeSnapshot getResourceTreeSnapshot();

    public void setResourceTreeSnapshot(ResourceTreeSnapshot snapshot);
}
