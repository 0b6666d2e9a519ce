/*
 * Stand-in for Google Play's in-app billing service; the Play Store is not rebuilt. It owns nothing
 * unless a test calls markOwned, and it completes no purchase: getBuyIntent answers
 * RESPONSE_CODE 3.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONObject;

public class PlayBillingStandIn extends IInAppBillingService.Stub {

	private final ArrayList<String> owned = new ArrayList<String>();

	/** For tests only. */
	public void markOwned(String sku) {
		owned.add(sku);
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			details.add("{\"productId\":" + JSONObject.quote(sku) + "}");
		Bundle answer = answer(0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		return answer(3);
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = answer(0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
		return answer;
	}

	private static Bundle answer(int responseCode) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", responseCode);
		return answer;
	}
}
