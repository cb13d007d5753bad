package net.sf.raltenia.api;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.sf.raltenia.api.snapshot.UploadsSnapshot;
import net.sf.raltenia.api.snapshot.events.AddUploadsEntryEvent;
import net.sf.raltenia.api.snapshot.events.DeleteUploadsEntryEvent;
import net.sf.raltenia.api.snapshot.events.SetSuggestedNameEvent;
import net.sf.raltenia.api.snapshot.events.StorageEventListener;
import net.sf.raltenia.api.snapshot.events.StorageEventListeners;

/**
 * The files visitors have uploaded, each stored in the uploads directory until the user deletes
 * it.
 */
public class FilesUploadedByOthers extends ObservableList<FilesUploadedByOthers.Entry> {
  private final File directory;
  private final StorageEventListeners<UploadsSnapshot> storageEventListeners =
    new StorageEventListeners<UploadsSnapshot>();

  /**
   * @param snapshot the saved entries; their files were received completely in an earlier run
   */
  public FilesUploadedByOthers(File directory, UploadsSnapshot snapshot) {
    this.directory = directory;

    for(UploadsSnapshot.Entry entry : snapshot.getEntries()) {
      // Saved entries come back complete. Only the file name is stored, resolved against the
      // directory.
      add(new Entry(entry.getSuggestedName(), new File(directory, entry.getFileName()), true));
    }
  }

  /**
   * Adds an incomplete entry with a new, empty file to receive the upload in.
   */
  public synchronized Entry addEntry(String suggestedName) throws IOException {
    // createTempFile picks a new unique name, so two uploads with the same suggested name never
    // share a file. That name is what gets saved.
    Entry entry = new Entry(suggestedName, File.createTempFile("upload", ".bin", directory), false);
    add(entry);
    // Fired after the add, so the event's entry is the last in the list.
    storageEventListeners.fireEvent(new AddUploadsEntryEvent(suggestedName, entry.file.getName()));
    return entry;
  }

  /**
   * Removes the entry and deletes its file.
   */
  @Override
  public synchronized Entry remove(int index) {
    Entry entry = super.remove(index);
    // The file goes with the entry, also when removed by element, which ends here.
    entry.file.delete();
    storageEventListeners.fireEvent(new DeleteUploadsEntryEvent(index));
    return entry;
  }

  public void registerStorageEventListener(StorageEventListener<UploadsSnapshot> listener) {
    storageEventListeners.registerListener(listener);
  }

  /**
   * Each entry locks its list, which is the same lock the list's synchronized methods take.
   */
  public class Entry {
    private final File file;
    private String suggestedName;
    private boolean complete;

    private Entry(String suggestedName, File file, boolean complete) {
      this.suggestedName = suggestedName;
      this.file = file;
      this.complete = complete;
    }

    /**
     * @return the file name the visitor gave, or the one the user renamed it to
     */
    public String getSuggestedName() {
      synchronized(FilesUploadedByOthers.this) {
        return suggestedName;
      }
    }

    public void setSuggestedName(String suggestedName) {
      synchronized(FilesUploadedByOthers.this) {
        this.suggestedName = suggestedName;

        int index = indexOf(this);
        // An entry already removed still takes the name, but nothing is saved or told.
        if(index == -1) { return; }

        storageEventListeners.fireEvent(new SetSuggestedNameEvent(index, suggestedName));
        fireElementGotChanged(index, this);
      }
    }

    /**
     * @return false while the upload is still being received
     */
    public boolean isComplete() {
      synchronized(FilesUploadedByOthers.this) {
        return complete;
      }
    }

    void setComplete() {
      synchronized(FilesUploadedByOthers.this) {
        // Not saved: after a restart every saved entry counts as complete.
        complete = true;

        int index = indexOf(this);
        if(index == -1) { return; }

        fireElementGotChanged(index, this);
      }
    }

    /**
     * @return the file the upload is stored in
     */
    public File getFile() {
      // The field is final, so no lock is needed.
      return file;
    }

    /**
     * Writes a copy of the received file, replacing the target if it exists.
     */
    public void saveAs(File target) throws IOException {
      // isComplete is not checked; during an upload this copies the bytes received so far.
      Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }
}
