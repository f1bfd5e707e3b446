package com.ralvavel.bibleverseoftheday.frbls.amutil;

/**
 * The Appstore user that IapManager grants purchases to, and the marketplace they buy in.
 */
public class UserIapData {

  /**
   * Both fields are final, so a different user or marketplace takes a new UserIapData.
   */
  private final String amazonUserId;
  private final String amazonMarketplace;

  public UserIapData(final String amazonUserId, final String amazonMarketplace) {
    this.amazonUserId = amazonUserId;
    this.amazonMarketplace = amazonMarketplace;
  }

  public String getAmazonUserId() {
    return amazonUserId;
  }

  public String getAmazonMarketplace() {
    return amazonMarketplace;
  }
}
