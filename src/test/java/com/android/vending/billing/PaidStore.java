package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

/**
 * For the tests alone: a store where the purchase goes through its buy screen, whose result the
 * test gives. install() puts it in place of the unpaid stand-in until restore().
 */
public class PaidStore extends BillingService {
	public static final Intent BUY_SCREEN = new Intent("standin.store.BUY");

	public static void install() {
		service = new PaidStore();
	}

	public static void restore() {
		service = new BillingService();
	}

	@Override
	public Bundle getBuyIntent(String sku, String itemType) {
		Bundle answer = new Bundle();
		answer.putInt(RESPONSE_CODE, RESULT_OK);
		answer.putParcelable(BUY_INTENT, BUY_SCREEN);
		return answer;
	}
}
