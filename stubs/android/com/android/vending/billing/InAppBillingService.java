/*
 * Stand-in for the app store's in-app billing service, which cannot be had here. It answers every
 * purchase as not paid; only a test's own call to answerPaid(true) makes it answer paid.
 */
package com.android.vending.billing;

public final class InAppBillingService {

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(String sku, boolean paid);
	}

	private static boolean paid = false;

	/** For tests only: no part of the app calls it. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public static void purchase(String sku, OnPurchaseFinishedListener listener) {
		listener.onPurchaseFinished(sku, paid);
	}
}
