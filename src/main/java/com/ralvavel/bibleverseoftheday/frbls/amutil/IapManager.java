package com.ralvavel.bibleverseoftheday.frbls.amutil;

import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.ralvavel.bibleverseoftheday.frbls.MainMenu;

import java.util.Map;
import java.util.Set;

//
// This is the central manager to manage all IAP related state and logic for the purchase of our IAP items
//

public class IapManager {

  /**
   * Log tag shared by every message this manager writes.
   */
  protected static final String TAG = "IAPManager";
  private final MainMenu mainMenu;

  private UserIapData userIapData;
  private boolean UnlimitedProductAvailable;
  private boolean SubsAvailable;


  /**
   * Plain holder for one receipt's data. Dates are epoch milliseconds, and DATE_NOT_SET (-1) marks
   * a date the receipt did not carry.
   */
  public static class EntitlementRecord {
    public static final long DATE_NOT_SET = -1L;
    private String receiptId;
    private String sku;
    private String userId;
    private long purchaseDate;
    private long cancelDate;

    public EntitlementRecord() {
    }

    public long getCancelDate() {
      return cancelDate;
    }

    public void setCancelDate(final long cancelDate) {
      this.cancelDate = cancelDate;
    }

    public String getReceiptId() {
      return receiptId;
    }

    public void setReceiptId(final String receiptId) {
      this.receiptId = receiptId;
    }

    public String getUserId() {
      return userId;
    }

    public void setUserId(final String userId) {
      this.userId = userId;
    }

    public String getSku() {
      return sku;
    }

    public void setSku(final String sku) {
      this.sku = sku;
    }

    public long getPurchaseDate() {
      return purchaseDate;
    }

    public void setPurchaseDate(final long purchaseDate) {
      this.purchaseDate = purchaseDate;
    }
  }

  public IapManager(MainMenu mainMenu) {
    this.mainMenu = mainMenu;
  }

  /**
   * A null id drops the user data. A new UserIapData is built only when the id changes, so
   * repeating the same id keeps the existing object and its first marketplace. Availability is
   * refreshed only when the data actually changes.
   */
  public void setAmazonUserId(final String amazonUserId, final String amazonMarketplace) {
    if (amazonUserId == null) {
      if (userIapData != null) {
          userIapData = null;
          refreshUnlimitedProductAvailability();
      }
    } else {
      if (userIapData == null || !amazonUserId.equals(userIapData.getAmazonUserId())) {
        userIapData = new UserIapData(amazonUserId, amazonMarketplace);
        refreshUnlimitedProductAvailability();
      }
    }
  }

  /**
   * This only ever sets the flags to true. A SKU missing from the map leaves its flag as it was,
   * so clearing happens only through disablePurchaseForSkus or disableAllPurchases.
   */
  public void enablePurchaseForSkus(final Map<String, Product> productData) {
    // Mark the known SKUs found in the product data as available for purchase.
    // Unknown SKUs are ignored.
    if (productData.containsKey(MySku.SKU_LIFETIME_UPGRADE.getSku())) {
        UnlimitedProductAvailable = true;
    }
    if (productData.containsKey(MySku.SKU_UNLIMITED_VERSION.getSku())) {
        SubsAvailable = true;
    }
  }

  /**
   * Each listed known SKU clears its own flag and shows its own message, so if both are listed the
   * user sees two complaints.
   */
  public void disablePurchaseForSkus(final Set<String> skus) {
    // Mark the known unavailable SKUs as not purchasable and tell the user.
    if (skus.contains(MySku.SKU_LIFETIME_UPGRADE.getSku())) {
      UnlimitedProductAvailable = false;
        mainMenu.complain("The lifetime upgrade isn't available now! ");
    }
    if (skus.contains(MySku.SKU_UNLIMITED_VERSION.getSku())) {
      SubsAvailable = false;
      mainMenu.complain("The subscription product isn't available now! ");
    }
  }

  /**
   * Receipts of any product type other than ENTITLED or SUBSCRIPTION fall through the switch and
   * are ignored without a message.
   */
  public void handleReceipt(final String requestId, final Receipt receipt, final UserData userData) {
    switch (receipt.getProductType()) {
      case ENTITLED:
            handleEntitlementPurchase(receipt, userData);
        break;
      case SUBSCRIPTION:
          handleSubscriptionPurchase(receipt, userData);
        break;
    }
  }


  public void purchaseFailed(final String requestId) {
    mainMenu.complain("Purchase failed!");
  }

  public UserIapData getUserIapData() {
    return userIapData;
  }


  public boolean isUnlimitedProductAvailable() {
    return UnlimitedProductAvailable;
  }

  public void setUnlimitedProductAvailable(boolean unlimitedProductAvailable) {
    this.UnlimitedProductAvailable = unlimitedProductAvailable;
  }

  public void setSubsAvailable(boolean subsAvailable) {
    this.SubsAvailable = subsAvailable;
  }

  public boolean isSubsAvailable() {
    return SubsAvailable;
  }

  //
  // Methods to handle/update merchandise data and state.
  //

  public void disableAllPurchases() {
    // The flag is cleared before the refresh, so the refresh returns at its first check.
    setUnlimitedProductAvailable(false);
    this.refreshUnlimitedProductAvailability();

    setSubsAvailable(false);
    this.refreshSubsAvailability();
  }


  public void refreshUnlimitedProductAvailability() {
    // Nothing is refreshed while the lifetime product is marked unavailable.
    if(!this.UnlimitedProductAvailable) {
      return;
    }

    if(userIapData != null) {
    }
  }

  //TODO: implement subscription refresh
  public void reloadSubscriptionStatus() {
  }

  public void refreshSubsAvailability() {
    if(!this.SubsAvailable) {
      return;
    }

    if(userIapData != null) {
    }
  }


  //This is where you can implement verification on your side to ensure that the purchase
  // is valid.
  //This sample just returns true.

  private boolean verifyReceiptFromYourService(final String receiptId, final UserData userData) {
    // Returns true for every receipt, so the handlers always go on to the grant step.
    return true;
  }

  /**
   * Reads the marketplace from userIapData, which must be set first. If it is null, the exception
   * reaches the calling handler and shows the generic retry message.
   */
  private void grantEntitlementPurchase(final Receipt receipt, final UserData userData) {
    // In a production application, you should persist the Receipt and UserData
    // data locally and upload the data to your service to
    // perform receipt verification.

    //verify the SKU exists and is valid for the authenticated marketplace
    MySku actualSku =
        MySku.fromSku(receipt.getSku(), userIapData.getAmazonMarketplace());

    // Verify that the SKU in the receipt is valid. If it is not, then notify Amazon that the
    // purchase failed.
    if (MySku.SKU_LIFETIME_UPGRADE != actualSku) {
      // A SKU other than the lifetime upgrade is reported as UNAVAILABLE, and the user's status is
      // left unchanged.
      Log.w(TAG,"The SKU [" + receipt.getSku() + "] in the receipt is not valid anymore ");
      PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
      return;
    }

    // Add the purchased entitlement to the user's data, then call notifyFulfillment
    // and indicate the purchase was successful.
    try {
      // The status is saved before reporting FULFILLED, so a failure while saving skips the
      // notification. The exception is only logged here and does not reach the handler's
      // complaint.
      saveEntitlementPurchase(receipt, userData.getUserId());
      PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
    } catch (Throwable throwable) {
      Log.e(TAG,"Failed to grant entitlement purchase, with error " + throwable.getMessage());
    }
  }

  /**
   * Same flow as the entitlement grant, but only the monthly SKU is accepted.
   */
  private void grantSubscriptionPurchase(final Receipt receipt, final UserData userData) {
    // In a production application, you should persist the Receipt and UserData
    // data locally and upload the data to your service to
    // perform receipt verification.

    //verify the SKU exists and is valid for the authenticated marketplace
    MySku actualSku =
            MySku.fromSku(receipt.getSku(), userIapData.getAmazonMarketplace());

    // Verify that the SKU in the receipt is valid. If it is not, then notify Amazon that the
    // purchase failed.
    if (MySku.SKU_UNLIMITED_VERSION != actualSku) {
      Log.w(TAG,"The SKU [" + receipt.getSku() + "] in the receipt is not valid anymore ");
      PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
      return;
    }

    // Add the purchased subscription to the user's data, then call notifyFulfillment
    // and indicate the purchase was successful.
    try {
      // Saving comes before FULFILLED for the same reason as in the entitlement grant.
      saveSubscriptionRecord(receipt, userData.getUserId());
      PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
    } catch (Throwable throwable) {
      Log.e(TAG,"Failed to grant entitlement purchase, with error " + throwable.getMessage());
    }
  }

  /**
   * Reads the purchase data from the receipt and marks the user as upgraded. The receipt
   * might have the cancel date set if the purchase was canceled, or the purchase date set
   * if the item was purchased.
   *
   * @param userId Currently signed in user.
   */

  private void saveEntitlementPurchase(final Receipt receipt, final String userId) {
    // This path is reached only for receipts that are not canceled, so the cancel date below ends
    // up as DATE_NOT_SET. A missing purchase date is stored as -1.
    final EntitlementRecord entitlementRecord = new EntitlementRecord();
    entitlementRecord.setUserId(userId);
    entitlementRecord.setSku(receipt.getSku());
    entitlementRecord.setReceiptId(receipt.getReceiptId());

    // This is the example for saving the purchase date.
    // Application should implement its own logic to save the purchase date.
    entitlementRecord.setPurchaseDate(
        (receipt.getPurchaseDate() != null) ? receipt.getPurchaseDate().getTime()
            : EntitlementRecord.DATE_NOT_SET);

    // Application should implement its own logic to save the cancel date.
    entitlementRecord.setCancelDate(
        (receipt.isCanceled()) ? receipt.getCancelDate().getTime()
            : EntitlementRecord.DATE_NOT_SET);

    // The user is marked upgraded whatever dates the receipt carries.
    this.mainMenu.setUserStatus(true);

  }

    private void handleEntitlementPurchase(final Receipt receipt, final UserData userData)
    {
        // Canceled receipts are revoked, and all others are verified and then granted. Any
        // throwable that escapes becomes one generic retry message.
        try{
      if (receipt.isCanceled()) {
        //If the customer cancels the purchase, then this API will deliver the cancelled receipt.
        revokeEntitlement(receipt, userData.getUserId());

      } else {
        if(!verifyReceiptFromYourService(receipt.getReceiptId(), userData))
        {
          mainMenu.complain("Purchase cannot be verified, please retry later.");
        } else {
          grantEntitlementPurchase(receipt, userData);
        }
      }
        }
        catch (Throwable e)
        {
          mainMenu.complain("Purchase cannot be completed, please retry");
        }
    }

    public void handleSubscriptionPurchase(final Receipt receipt, final UserData userData) {

        try {
            if (receipt.isCanceled()) {
                //If the customer cancels the purchase, then this API will deliver the cancelled receipt.
                revokeSubscription(receipt, userData.getUserId());

            } else {
                if (!verifyReceiptFromYourService(receipt.getReceiptId(), userData)) {
                     mainMenu.complain("Purchase cannot be verified, please retry later.");
                } else {
                    grantSubscriptionPurchase(receipt, userData);
                }
            }
        } catch (Throwable e) {
            mainMenu.complain("Purchase cannot be completed, please retry");
        }
    }

  private void revokeEntitlement(final Receipt receipt, final String userId) {
    final String receiptId = receipt.getReceiptId();
    // Entitlements and subscriptions share one user status, so revoking either one downgrades the
    // user even if the other is still held.
    this.mainMenu.setUserStatus(false);
  }

  private void saveSubscriptionRecord(final Receipt receipt, final String userId) {
    this.mainMenu.setUserStatus(true);
  }

  private void revokeSubscription(final Receipt receipt, final String userId) {
    final String receiptId = receipt.getReceiptId();
    // Clears the same shared status as revokeEntitlement.
    this.mainMenu.setUserStatus(false);
  }
}
