package com.ralvavel.bibleverseoftheday.frbls;

import com.ralvavel.bibleverseoftheday.frbls.amutil.MySku;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's in-app purchase configuration: the product SKUs that the main screen asks the
 * Appstore about.
 */
public class InAppConfig {

  public static final Set<String> SKUS = new HashSet<>();

  /**
   * SKUS stays empty until this runs; running it twice adds nothing, since SKUS is a set.
   */
  public static void init() {
    for (MySku mySku : MySku.values()) {
      SKUS.add(mySku.getSku());
    }
  }
}
