package net.sf.raltenia.api;

import java.io.File;

/**
 *
 * Class to check the version of VM but the JVM version tells nothing about the real functionallity implemented.
 * Therefore it is needed to test against real functionallity not the version string.
 */
public class VMVersionCheck {
  /**
   * Checks whether the JVM contains or contains not important functionallity (used in this project)
   *
   * @return true only if the jvm contains some important functionallity required for this application
   */
  public static boolean hasVmImportantFunctionallity() {
    // The check probes for a real class and method instead of reading the version string. If
    // either one is missing, the method returns false.
    try {
      // if this check succeed chances are high that all features from this project used by jdk are implemented
      Class<?> clazz = Class.forName("javax.xml.bind.Marshaller"); 
      clazz.getDeclaredMethod("marshal", Object.class, File.class);
    } catch (ClassNotFoundException e) {
      return false;
    } catch (NoSuchMethodException e) {
      return false;
    } catch(SecurityException e) {
      // should never occurre
    }

    return true;
  }
}
