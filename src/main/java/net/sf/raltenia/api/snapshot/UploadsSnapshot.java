/*
 * Saved list of the files visitors have uploaded, each as an entry pairing the visitor's name for
 * the file with the name it is stored under.
 */
package net.sf.raltenia.api.snapshot;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class UploadsSnapshot {

    /**
     * Each entry is written as its own entry element, in list order.
     */
    @XmlElement(name = "entry")
    private final List<Entry> entries = new ArrayList<Entry>();

    /**
     * The live list; entries are added and removed in it directly.
     */
    public List<Entry> getEntries() {
        return entries;
    }

    /**
     * A received file: the name the visitor gave it and the name it is stored under in the
     * settings folder.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Entry {
        /**
         * The name given with the upload, which may differ from the stored name below.
         */
        private String suggestedName;
        private String fileName;

        public String getSuggestedName() {
            return suggestedName;
        }

        public void setSuggestedName(String suggestedName) {
            this.suggestedName = suggestedName;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
