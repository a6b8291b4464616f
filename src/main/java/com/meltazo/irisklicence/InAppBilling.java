package com.meltazo.irisklicence;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.BillingService;

/**
 * Connects to the store's billing service, finds whether a product is owned, and then consumes
 * it or starts its purchase, reporting each outcome to the listener. The stand-in service checks
 * no signatures, so the public key is not used.
 */
public class InAppBilling {

	public interface InAppBillingListener {
		void inAppBillingBuySuccsess();

		void inAppBillingItemAlreadyOwned();

		void inAppBillingItemNotOwned();

		void inAppBillingCanceled();

		void inAppBillingConsumeSuccsess();

		void inAppBillingFailure(String errorMessage);
	}

	private final Activity activity;
	private final InAppBillingListener listener;
	private final int requestCode;
	private BillingService service;

	public InAppBilling(Activity activity, InAppBillingListener listener, String publicKey, int requestCode) {
		this.activity = activity;
		this.listener = listener;
		this.requestCode = requestCode;
	}

	/**
	 * consume true: an owned sku is consumed, else reported not owned. consume false: an owned sku
	 * is reported already owned, else its purchase starts.
	 */
	public void startServiceConnection(String itemType, String sku, boolean consume) {
		if (service == null) {
			service = BillingService.bind();
		}
		boolean owned = service.getPurchases(itemType).contains(sku);
		if (consume) {
			if (!owned) {
				listener.inAppBillingItemNotOwned();
			} else if (service.consumePurchase(sku) == BillingService.RESULT_OK) {
				listener.inAppBillingConsumeSuccsess();
			} else {
				listener.inAppBillingFailure("Consume failed");
			}
		} else if (owned) {
			listener.inAppBillingItemAlreadyOwned();
		} else {
			Bundle buy = service.getBuyIntent(sku, itemType);
			int code = buy.getInt(BillingService.RESPONSE_CODE);
			if (code == BillingService.RESULT_OK) {
				activity.startActivityForResult((Intent) buy.getParcelable(BillingService.BUY_INTENT), requestCode);
			} else if (code == BillingService.RESULT_USER_CANCELED) {
				listener.inAppBillingCanceled();
			} else {
				listener.inAppBillingFailure("Purchase failed: " + code);
			}
		}
	}

	/** The result of the purchase that startServiceConnection started. */
	public void onActivityResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && BillingService.isPurchased(data)) {
			listener.inAppBillingBuySuccsess();
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.inAppBillingCanceled();
		} else {
			listener.inAppBillingFailure("Purchase failed");
		}
	}

	public void dispose() {
		service = null;
	}
}
