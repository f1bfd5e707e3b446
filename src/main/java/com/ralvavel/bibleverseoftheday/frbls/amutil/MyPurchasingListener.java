package com.ralvavel.bibleverseoftheday.frbls.amutil;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

/**
 * Hands each of the Appstore's answers to IapManager by its status. The Appstore calls it on the
 * main thread once MainMenu has registered it with PurchasingService.
 */
public class MyPurchasingListener implements PurchasingListener {

  private final IapManager iapManager;

  public MyPurchasingListener(final IapManager iapManager) {
    this.iapManager = iapManager;
  }

  @Override
  public void onUserDataResponse(final UserDataResponse response) {
    if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
      setUser(response.getUserData());
    } else {
      // Without user data, the known user is cleared with nulls.
      iapManager.setAmazonUserId(null, null);
    }
  }

  @Override
  public void onProductDataResponse(final ProductDataResponse response) {
    if (response.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL) {
      // A successful answer splits the asked SKUs: those with product data are enabled, the
      // unavailable ones disabled.
      iapManager.enablePurchaseForSkus(response.getProductData());
      iapManager.disablePurchaseForSkus(response.getUnavailableSkus());
    } else {
      // Any status other than SUCCESSFUL disables every purchase.
      iapManager.disableAllPurchases();
    }
  }

  /**
   * Receipts come in pages: the next page is asked for while the Appstore says it has more.
   */
  @Override
  public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
    if (response.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
      setUser(response.getUserData());
      for (final Receipt receipt : response.getReceipts()) {
        // Every receipt of a page is handled under the one request id of that page.
        iapManager.handleReceipt(response.getRequestId().toString(), receipt, response.getUserData());
      }
      if (response.hasMore()) {
        // false continues after the receipts already received rather than starting over, so each
        // call fetches the next page.
        PurchasingService.getPurchaseUpdates(false);
      }
    } else {
      iapManager.disableAllPurchases();
    }
  }

  @Override
  public void onPurchaseResponse(final PurchaseResponse response) {
    // Read before the branch because both the grant and the failure report need it.
    final String requestId = response.getRequestId().toString();
    if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
      setUser(response.getUserData());
      iapManager.handleReceipt(requestId, response.getReceipt(), response.getUserData());
    } else {
      iapManager.purchaseFailed(requestId);
    }
  }

  /**
   * IapManager checks each receipt's SKU against the marketplace of the user it knows, so the user
   * that came with a response is handed on first.
   */
  private void setUser(final UserData userData) {
    iapManager.setAmazonUserId(userData.getUserId(), userData.getMarketplace());
  }
}
