package com.dordetra.audioguide.inappbillingv3;

/**
 * The route being bought: the route list sets SKU and clears Purchase before it opens
 * MainPurchaseActivity, which sets Purchase once the store says the route is paid.
 */
public class Item {
	public static String SKU;
	public static boolean Purchase = false;
}
