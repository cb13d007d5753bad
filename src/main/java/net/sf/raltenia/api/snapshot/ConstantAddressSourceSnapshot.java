/*
 * Saved form of an address source that is a fixed host name or IP address.
 */
package net.sf.raltenia.api.snapshot;

public class ConstantAddressSourceSnapshot extends AddressSourceSnapshot {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
