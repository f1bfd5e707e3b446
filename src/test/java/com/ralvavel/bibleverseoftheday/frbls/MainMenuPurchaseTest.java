/*
 * Drives MainMenu's purchase handling without the Appstore. Each test builds responses with the
 * IAP library's builders and hands them straight to the listener MainMenu registered in onCreate.
 * It then reads the outcome from the two buy buttons and from toasts: shown buttons mean no
 * upgrade is held, and hidden ones mean one is.
 */
package com.ralvavel.bibleverseoftheday.frbls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.amazon.device.iap.internal.model.ProductDataResponseBuilder;
import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.PurchaseUpdatesResponseBuilder;
import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.ralvavel.bibleverseoftheday.frbls.amutil.MySku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;

/**
 * Gives the listener that MainMenu registered the answers the Appstore would send.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuPurchaseTest {

  /**
   * Each response carries this user, which the listener hands to IapManager before any receipt.
   */
  private static final UserData USER =
      new UserDataBuilder().setUserId("user-1").setMarketplace("US").build();

  /**
   * JUnit makes a new test object per test, so each test starts with a freshly created MainMenu
   * and its own listener.
   */
  private final MainMenu menu = Robolectric.setupActivity(MainMenu.class);

  /**
   * A null cancelDate gives an active receipt and a date gives a cancelled one; the receipt id is
   * built from the SKU constant's string form.
   */
  private static Receipt receipt(MySku sku, ProductType type, Date cancelDate) {
    return new ReceiptBuilder().setReceiptId("receipt-" + sku).setSku(sku.getSku())
        .setProductType(type).setPurchaseDate(new Date()).setCancelDate(cancelDate).build();
  }

  /**
   * Stands in for the Appstore's answer to PurchasingService.purchase by calling
   * onPurchaseResponse directly, with a new RequestId each time.
   */
  private void purchase(PurchaseResponse.RequestStatus status, Receipt receipt) {
    menu.purchasingListener.onPurchaseResponse(new PurchaseResponseBuilder().setRequestId(new RequestId())
        .setRequestStatus(status).setUserData(USER).setReceipt(receipt).build());
  }

  /**
   * setUserStatus gives both buttons the same visibility, so a mismatch fails here before the
   * monthly button's state is returned.
   */
  private boolean buyButtonsShown() {
    boolean monthly = menu.findViewById(R.id.buy_monthly).getVisibility() == View.VISIBLE;
    assertEquals(monthly, menu.findViewById(R.id.buy_lifetime).getVisibility() == View.VISIBLE);
    return monthly;
  }

  @Test
  public void buyingTheLifetimeUpgradeHidesTheBuyButtons() {
    assertTrue(buyButtonsShown());
    purchase(PurchaseResponse.RequestStatus.SUCCESSFUL,
        receipt(MySku.SKU_LIFETIME_UPGRADE, ProductType.ENTITLED, null));
    assertFalse(buyButtonsShown());
  }

  @Test
  public void buyingTheSubscriptionHidesTheBuyButtons() {
    purchase(PurchaseResponse.RequestStatus.SUCCESSFUL,
        receipt(MySku.SKU_UNLIMITED_VERSION, ProductType.SUBSCRIPTION, null));
    assertFalse(buyButtonsShown());
  }

  @Test
  public void aCancelledReceiptInPurchaseUpdatesTakesTheUpgradeBack() {
    purchase(PurchaseResponse.RequestStatus.SUCCESSFUL,
        receipt(MySku.SKU_LIFETIME_UPGRADE, ProductType.ENTITLED, null));
    // This is the same SKU, now with a cancel date: the upgrade granted just above must be taken
    // back, so the buttons show again.
    menu.purchasingListener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponseBuilder()
        .setRequestId(new RequestId()).setRequestStatus(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL)
        .setUserData(USER).setHasMore(false)
        .setReceipts(Collections.singletonList(receipt(MySku.SKU_LIFETIME_UPGRADE, ProductType.ENTITLED, new Date())))
        .build());
    assertTrue(buyButtonsShown());
  }

  @Test
  public void refusalsAndFailuresAreToldAndGrantNothing() {
    // A receipt whose SKU is not the one its product type expects is not granted.
    purchase(PurchaseResponse.RequestStatus.SUCCESSFUL,
        receipt(MySku.SKU_UNLIMITED_VERSION, ProductType.ENTITLED, null));
    purchase(PurchaseResponse.RequestStatus.SUCCESSFUL,
        receipt(MySku.SKU_LIFETIME_UPGRADE, ProductType.SUBSCRIPTION, null));
    assertTrue(buyButtonsShown());
    // The mismatched receipts are dropped without any toast.
    assertEquals(0, ShadowToast.shownToastCount());

    // A FAILED response has no receipt, so null is passed; the listener hands only its request id
    // to purchaseFailed.
    purchase(PurchaseResponse.RequestStatus.FAILED, null);
    assertTrue(ShadowToast.showedToast("Purchase failed!"));

    // Nothing is on sale and InAppConfig.SKUS are all reported unavailable, so one toast per
    // product is expected. showedToast matches whole texts, trailing space included.
    menu.purchasingListener.onProductDataResponse(new ProductDataResponseBuilder()
        .setRequestId(new RequestId()).setRequestStatus(ProductDataResponse.RequestStatus.SUCCESSFUL)
        .setProductData(Collections.emptyMap()).setUnavailableSkus(InAppConfig.SKUS).build());
    assertTrue(ShadowToast.showedToast("The lifetime upgrade isn't available now! "));
    assertTrue(ShadowToast.showedToast("The subscription product isn't available now! "));
  }
}
