/*
 * Maps each supported app language to a display name, an ISO key and a numeric key. It also builds
 * two parallel arrays of names and ISO keys, indexed by ordinal, suitable for a preference list's
 * entries and values.
 */
package com.ixvolix.vibration.lib.preferences;

public enum Language {
  CASTELLANO("Castellano", "es", 1),
  FRANCOIS("Français", "fr", 2),
  ENGLISH("English", "en", 3),
  DEUSCHE("Deutsch", "de", 4),
  ITALIANO("Italiano", "it", 5);

  private final String name;
  private final String key;
  private final int amcKey;

  Language(String name, String key, int amcKey) {
    this.name = name;
    this.key = key;
    this.amcKey = amcKey;
  }

  public String getName() {
    return name;
  }

  public String getIsoKey() {
    return key;
  }

  public int getAmcKey() {
    return amcKey;
  }

  /**
   * Matching is exact and case-sensitive. An unknown key throws instead of falling back, and so
   * does null, because equals(null) is false for every constant.
   */
  public static Language makeFromIsoKey(String isoKey) {
    for (Language language : Language.values()) {
      if (language.getIsoKey().equals(isoKey)) {
        return language;
      }
    }
    throw new IllegalArgumentException("No language defined for the key " + isoKey);
  }

  public static CharSequence[] getEntries() {
    CharSequence[] result = new CharSequence[Language.values().length];
    for (Language language : Language.values()) {
      // Filling by ordinal keeps this array aligned with getEntriesValues, so index 2 holds
      // "English" here and "en" there.
      result[language.ordinal()] = language.getName();
    }
    return result;
  }

  public static CharSequence[] getEntriesValues() {
    CharSequence[] result = new CharSequence[Language.values().length];
    for (Language language : Language.values()) {
      result[language.ordinal()] = language.getIsoKey();
    }
    return result;
  }
}
