/*
 * Sends a signed in-app purchase to the server for the given account, and turns the server's reply
 * into the current user's profile. The constructor builds the request URL and its form parameters.
 * It also puts a BillingListener in front of the caller's listener, so every task callback passes
 * through this class first. When a result arrives, handleLoadResult tags the profile with the
 * account id and stores it in AppData. It then sends the same order details to both analytics and
 * the message broker.
 */
package com.calletro.loader.json;

import android.net.Uri;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.billing.v3.util.Purchase;
import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APModel;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.HashMap;

public class APBillingLoader extends APLoader{

	private static final String CHECKOUT_PURCHESES_JSON = "google_checkout_purchases.json";
	public APEndUserProfile end_user_profile;
	public String accountId;
	protected Purchase purchase;
	AsyncTaskListener originalAsyncTaskListener;

	public APBillingLoader(AsyncTaskListener asyncTaskListener, String accountId, Purchase purchase, String productId){
		// Takes the signed data and signature from the purchase. The purchase itself is stored
		// only after the delegated constructor returns, and handleLoadResult later reads its order
		// fields from it.
		this(asyncTaskListener, accountId, purchase.getOriginalJson(), purchase.getSignature(), productId);
		this.purchase = purchase; 
	}

	public APBillingLoader(AsyncTaskListener asyncTaskListener, String accountId, String signedData, String signature, String voucherParams){
		super(asyncTaskListener, true);

		
		// Replaces the listener that super set up. Callbacks then reach BillingListener first,
		// which forwards them to the caller's listener kept in originalAsyncTaskListener.
		this.asyncTaskListener = new BillingListener();
		this.originalAsyncTaskListener = asyncTaskListener; 
		
		this.accountId = accountId;
		// Setup Query Uri
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder
			.scheme(APLoaderRequestsHelper.getUriScheme())
			.authority(APLoaderRequestsHelper.getUriAuthority())
			.appendPath("v12").appendPath("accounts").appendPath(accountId).appendPath(CHECKOUT_PURCHESES_JSON);
		queryUrl = uriBuilder.build().toString();

		// Create params map
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The bracketed keys nest all three values under one google_checkout_purchase parameter
		// group.
		paramsMap.put("google_checkout_purchase[inapp_data]", signedData);
		paramsMap.put("google_checkout_purchase[inapp_signature]", signature);
		paramsMap.put("google_checkout_purchase[voucher_params]", voucherParams);

		// Prepare Query
		String contentId 			= "";
		queryUrl = prepareQueryURL(contentId, queryUrl, paramsMap, true, this);
		APLogger.debug(TAG, "Url " + queryUrl);
	}


	@Override
	protected void handleLoadResult(APLoader loader) {
		// JSON factory already transformed the object, no special further transformation need to be done. 
		end_user_profile = (APEndUserProfile) loader.getBean();
		// The account id is set on the profile before AppData stores it, so the stored profile
		// always carries this loader's account.
		end_user_profile.setAccountId(this.accountId);
		AppData.setUserProfile(end_user_profile);
		// Fire notification indicating purchase created
		HashMap<String, String>userInfo = new HashMap<String, String>();
		// purchase is null when the signedData/signature constructor was used directly. In that
		// case the event and the notification both get an empty map.
		if (purchase != null) {
			userInfo.put("Order ID", purchase.getOrderId());
			userInfo.put("Product ID", purchase.getSku());
			userInfo.put("Voucher Template ID", purchase.getDeveloperPayload());
		}
		
		AnalyticsAgentUtil.logEvent("Purchase Process Voucher Created", userInfo);
		APMessageBroker.getInstance().fireNotificationsByType(268435484, userInfo);
	}
	
	@Override
	public APModel getBean() {
		return end_user_profile;
	}

	/**
	 * Forwards each callback to the caller's listener unchanged. A failure is additionally logged
	 * to analytics as an event with the exception's class name and message.
	 */
	private class BillingListener implements AsyncTaskListener {
		@Override
		public void handleException(Exception e) {
			originalAsyncTaskListener.handleException(e);
			HashMap<String, String> userInfo = new HashMap<String, String>(2);
			userInfo.put("Type", e.getClass().getSimpleName());
			userInfo.put("Message", e.getMessage());
			AnalyticsAgentUtil.logEvent("Purchase Process Voucher Creation Failed", userInfo);
		}

		@Override
		public void onTaskComplete(Object result) {
			originalAsyncTaskListener.onTaskComplete(result);
		}

		@Override
		public void onTaskStart() {
			originalAsyncTaskListener.onTaskStart();
		}
	}
}
