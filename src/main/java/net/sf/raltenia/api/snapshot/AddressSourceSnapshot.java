package net.sf.raltenia.api.snapshot;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Base of the saved forms of the sources that tell where visitors reach the server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class AddressSourceSnapshot {
}
