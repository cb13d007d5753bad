/*
 * Holds a project version as major and minor numbers plus a build qualifier. It converts between
 * text such as "1.2" or "1.2-" followed by a build name, and orders versions by major, then minor,
 * then build.
 */
package net.sf.raltenia.api;

/**
 * This class is designed to identify a version of this project
 *
 * Contains major, minor number and a build qualifier
 */
public final class Version implements Comparable<Version> {
  private final int major;
  private final int minor;
  private final Build build;

  public Version(int major, int minor, Build build) {
    this.major = major;
    this.minor = minor;
    this.build = build;
  }

  @Override
  public String toString() {
    // A release build omits the qualifier, so valueOf, finding no minus, reads the text back as
    // RELEASE.
    if(build == Build.RELEASE) {
      return String.format("%d.%d", major, minor);
    } else {
      return String.format("%d.%d-%s", major, minor, build);
    }
  }

  public static Version valueOf(String string) throws IllegalArgumentException {
    final int indexOfDot = string.indexOf(".");
    if(indexOfDot == -1) { throw new IllegalArgumentException(); }

    // Non-numeric parts raise NumberFormatException, which is itself an IllegalArgumentException.
    int major = Integer.parseInt(string.substring(0, indexOfDot));

    // The search starts at the dot, so only a minus after it splits the minor number from the
    // build text.
    final int indexOfMinus = string.indexOf('-', indexOfDot);

    if(indexOfMinus == -1) {
      int minor = Integer.parseInt(string.substring(indexOfDot + 1));
      return new Version(major, minor, Build.RELEASE);
    }

    int minor = Integer.parseInt(string.substring(indexOfDot + 1, indexOfMinus));
    String buildString = string.substring(indexOfMinus + 1);

    return new Version(major, minor, Build.valueOf(buildString));
  }

  public int getMajor() {
    return major;
  }

  public int getMinor() {
    return minor;
  }

  public Build getBuild() {
    return build;
  }

  public int compareTo(Version other) {
    // Only the sign of the returned difference matters to callers.
    if(major != other.major) { return major - other.major; }
    if(minor != other.minor) { return minor - other.minor; }

    return build.compareTo(other.build);
  }
}
