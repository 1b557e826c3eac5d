/*
 * Owns one Play billing client for the process. init builds and connects it, logging only the
 * setup result code or a disconnect. backAndGetSubStatus queries owned subscriptions and reports a
 * boolean to the game. Calls made before init return without any callback.
 */
package com.adjust.android.sdk.pay;

import android.app.Activity;
import android.util.Log;

import com.adjust.android.sdk.callback.AdjustCallbackManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * Subscription status from Play billing. Does nothing until init has connected a client.
 */
public class GooglePayManager {
    private static final GooglePayManager instance = new GooglePayManager();
    private BillingClient billingClient;

    private GooglePayManager() {
    }

    public static GooglePayManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        // Each init call replaces the client, so later queries use the one built from the last
        // activity passed.
        billingClient = BillingClient.newBuilder(activity).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                Log.d("AdjustPay", "billing setup::" + result.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("AdjustPay", "billing disconnected");
            }
        });
    }

    /**
     * Tells the game through onSubStatus whether any subscription is owned.
     */
    public void backAndGetSubStatus() {
        if (billingClient == null) {
            return;
        }
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> {
            // True only when the query succeeded and returned at least one purchase; an error
            // response counts as not subscribed.
            boolean subscribed = result.getResponseCode() == BillingClient.BillingResponseCode.OK && !purchases.isEmpty();
            AdjustCallbackManager.getInstance().callbackToGame("onSubStatus", String.valueOf(subscribed));
        });
    }
}
