package net.sf.raltenia.api;

import java.io.IOException;
import java.util.List;

/**
 * Tells an address at which visitors may reach this machine.
 */
public abstract class AddressSource {

  /**
   * @return what the user knows this source by
   */
  public abstract String getDescription();

  /**
   * May take a while, as it may read from the network.
   *
   * @return the host names or IP addresses this source yields now, maybe none
   * @throws IOException if the source can't be read
   */
  public abstract List<String> getAddresses() throws IOException;
}
