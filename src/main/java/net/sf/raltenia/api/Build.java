package net.sf.raltenia.api;

/**
 * Build qualifier of a {@link Version}. The declaration order is the compare order, so a beta
 * comes before the release of the same number.
 */
public enum Build {
  /**
   * Keep BETA first; reordering changes how versions compare.
   */
  BETA,
  RELEASE
}
