package net.sf.raltenia.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An address read from a web page, such as one that tells the visitor's public IP address: the
 * given group of the pattern's first match.
 */
public class AddressExtractedWithRegExSource extends AddressSource {
  private final String label;
  private final URL url;
  private final Pattern pattern;
  private final int group;

  public AddressExtractedWithRegExSource(String label, URL url, Pattern pattern, int group) {
    this.label = label;
    this.url = url;
    this.pattern = pattern;
    this.group = group;
  }

  @Override
  public String getDescription() {
    return label + " (from " + url + ")";
  }

  /**
   * @return the address, or none if the pattern doesn't match the page
   */
  @Override
  public List<String> getAddresses() throws IOException {
    InputStream in = url.openStream();
    String page;
    try {
      page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } finally {
      in.close();
    }

    Matcher matcher = pattern.matcher(page);
    if(!matcher.find()) { return Collections.emptyList(); }

    return Collections.singletonList(matcher.group(group));
  }
}
