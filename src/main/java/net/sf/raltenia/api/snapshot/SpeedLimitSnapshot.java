/*
 * Saved form of one speed limit: an on/off switch and a value. Both are kept separately, so the
 * value survives while the limit is switched off.
 */
package net.sf.raltenia.api.snapshot;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A speed limit in bytes per second; it starts switched off.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SpeedLimitSnapshot {
    private boolean enabled;
    /**
     * Stays 0 until set.
     */
    private int value;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
