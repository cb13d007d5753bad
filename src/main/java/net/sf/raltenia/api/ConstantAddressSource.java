package net.sf.raltenia.api;

import java.util.Collections;
import java.util.List;

/**
 * An address the user typed in, such as a host name.
 */
public class ConstantAddressSource extends AddressSource {
  private final String address;

  public ConstantAddressSource(String address) {
    this.address = address;
  }

  @Override
  public String getDescription() {
    return "Constant: " + address;
  }

  @Override
  public List<String> getAddresses() {
    // Returned as typed, with no lookup or check.
    return Collections.singletonList(address);
  }
}
