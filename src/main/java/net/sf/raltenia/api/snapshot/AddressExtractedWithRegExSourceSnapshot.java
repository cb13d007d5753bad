/*
 * Saved form of an address source that finds the address in a page: a label, the page's URL, the
 * pattern to match and the number of the capturing group holding the address. The pattern is
 * stored as text and rebuilt on each read.
 */
package net.sf.raltenia.api.snapshot;

import java.net.URL;
import java.util.regex.Pattern;

public class AddressExtractedWithRegExSourceSnapshot extends AddressSourceSnapshot {
    private String label;
    private URL url;
    /**
     * Kept as its source text, since JAXB has no mapping for a compiled pattern.
     */
    private String pattern;
    private int group;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public Pattern getPattern() {
        // A new Pattern on each call, compiled from the stored text.
        return Pattern.compile(pattern);
    }

    public void setPattern(Pattern pattern) {
        // Only the source text is kept, so flags given when compiling the pattern are not saved.
        this.pattern = pattern.pattern();
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }
}
