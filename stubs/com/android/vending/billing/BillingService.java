package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the store's in-app billing service, which no machine here has. It answers unpaid:
 * nothing is owned, and a purchase ends not bought (the user cancelled it).
 */
public class BillingService {
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BUY_INTENT = "BUY_INTENT";
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	/** The service that bind hands out. */
	protected static BillingService service = new BillingService();

	public static BillingService bind() {
		return service;
	}

	/** The skus of this item type that the user owns. */
	public ArrayList<String> getPurchases(String itemType) {
		return new ArrayList<String>();
	}

	/** RESPONSE_CODE and, when it is RESULT_OK, the BUY_INTENT to start for the purchase's result. */
	public Bundle getBuyIntent(String sku, String itemType) {
		Bundle answer = new Bundle();
		answer.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
		return answer;
	}

	public int consumePurchase(String sku) {
		return getPurchases("inapp").contains(sku) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}

	/** Whether the result that the BUY_INTENT's activity gave is a completed purchase. */
	public static boolean isPurchased(Intent data) {
		return data != null && data.getIntExtra(RESPONSE_CODE, RESULT_USER_CANCELED) == RESULT_OK;
	}
}
