package net.sf.raltenia.api.snapshot;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Base of the saved forms of a virtual folder, a file link and a directory link.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class ResourceTreeSnapshot {
}
