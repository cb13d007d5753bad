/*
 * Lists, anew at each call, the textual IP address of every address on each network interface that
 * is up, in the order the platform enumerates them.
 */
package net.sf.raltenia.api;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The IP addresses of this machine's network interfaces that are up.
 */
public class IPsFromNetworkInterfaces extends AddressSource {

  @Override
  public String getDescription() {
    return "Network interfaces";
  }

  @Override
  public List<String> getAddresses() throws IOException {
    List<String> addresses = new ArrayList<String>();
    for(NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
      // Only interfaces that are down are skipped, so a loopback interface that is up has its
      // addresses listed too.
      if(!networkInterface.isUp()) { continue; }

      for(InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
        addresses.add(address.getHostAddress());
      }
    }
    return addresses;
  }
}
