// Stand-in for Play billing's Purchase (see BillingClient): an owned product.
package com.android.billingclient.api;

public class Purchase {
}
