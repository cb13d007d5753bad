/*
 * Records a regular-expression address source as a storage event. The constructor captures a
 * label, a URL, a pattern and a group number. Later, updateSnapshot builds a new
 * AddressExtractedWithRegExSourceSnapshot from those values and appends it to the end of the given
 * AddressSourcesSnapshot's child list.
 */
package net.sf.raltenia.api.snapshot.events;

import java.net.URL;
import java.util.regex.Pattern;

import net.sf.raltenia.api.snapshot.AddressExtractedWithRegExSourceSnapshot;
import net.sf.raltenia.api.snapshot.AddressSourcesSnapshot;

/**
 * Will add an instance of {@link AddressExtractedWithRegExSourceSnapshot} to a model.
 */
public class AddAddressExtractedWithRegExEvent implements StorageEvent<AddressSourcesSnapshot> {
    private final String label;
    private final URL url;
    private final Pattern pattern;
    /**
     * Handed to the child snapshot as is; no check against the pattern's group count is made here.
     */
    private final int group;

    public AddAddressExtractedWithRegExEvent(String label, URL url, Pattern pattern, int group) {
        this.label = label;
        this.url = url;
        this.pattern = pattern;
        this.group = group;
    }

    @Override
    public void updateSnapshot(AddressSourcesSnapshot snapshot) {
        AddressExtractedWithRegExSourceSnapshot childSnapshot = new AddressExtractedWithRegExSourceSnapshot();
        childSnapshot.setLabel(label);
        childSnapshot.setUrl(url);
        childSnapshot.setPattern(pattern);
        childSnapshot.setGroup(group);
        snapshot.getChilds().add(childSnapshot);
    }
}
