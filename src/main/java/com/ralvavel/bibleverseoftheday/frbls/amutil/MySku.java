package com.ralvavel.bibleverseoftheday.frbls.amutil;

/**
 * The SKUs available for purchase in this application: a monthly subscription
 * and a lifetime upgrade.
 */
public enum MySku {
  /**
   * Both entries carry an empty marketplace string.
   */
  SKU_UNLIMITED_VERSION("com.ralvavel.bibleverseoftheday.frbls.bibleverseofthedaymonthly", ""),
  SKU_LIFETIME_UPGRADE("com.ralvavel.bibleverseoftheday.frbls.bvodlifetime", "");

  private final String sku;
  private final String availableMarkpetplace;

  /**
   * Given a SKU string, return the matching MySku.
   */
  public static MySku fromSku(final String sku, final String marketPlace) {
    // Matches on the exact SKU string only and does not consult the marketplace. A null or unknown
    // SKU returns null, which callers treat as invalid.
    if (SKU_UNLIMITED_VERSION.getSku().equals(sku)) {
      return SKU_UNLIMITED_VERSION;
    } else
      if (SKU_LIFETIME_UPGRADE.getSku().equals(sku)) {
          return SKU_LIFETIME_UPGRADE;

      } else {
      return null;
    }
  }

  public String getSku() {
    return sku;
  }

  public String getAvailableMarketplace() {
    return availableMarkpetplace;
  }

  private MySku(final String sku, final String availableMarketplace) {
    this.sku = sku;
    this.availableMarkpetplace = availableMarketplace;
  }
}
