package net.sf.raltenia.api.snapshot;

/**
 * The addresses of this machine's network interfaces; there is nothing to set.
 */
public class IPsFromNetworkInterfacesSnapshot extends AddressSourceSnapshot {
}
