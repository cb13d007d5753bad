/*
 * Saved list of all address sources, in the user's order; each entry keeps its concrete kind
 * through its XML element name.
 */
package net.sf.raltenia.api.snapshot;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

@XmlAccessorType(XmlAccessType.FIELD)
public class AddressSourcesSnapshot {

    /**
     * In the order the user gave them; the element name tells the kind of each source.
     */
    @XmlElements({
        // Each subclass maps to its own element name, so on reading the element tells JAXB which
        // class to create; a source of another subclass has no element here.
        @XmlElement(name = "constant", type = ConstantAddressSourceSnapshot.class),
        @XmlElement(name = "networkInterfaces", type = IPsFromNetworkInterfacesSnapshot.class),
        @XmlElement(name = "extractedWithRegEx", type = AddressExtractedWithRegExSourceSnapshot.class) })
    private final List<AddressSourceSnapshot> childs = new ArrayList<AddressSourceSnapshot>();

    /**
     * The live list, not a copy: callers add, remove and reorder sources in it directly.
     */
    public List<AddressSourceSnapshot> getChilds() {
        return childs;
    }
}
