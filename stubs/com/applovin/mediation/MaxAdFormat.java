// Stand-in for AppLovin MAX's ad formats (see com.applovin.sdk.AppLovinSdk).
package com.applovin.mediation;

public class MaxAdFormat {
    /**
     * Three formats only; AppLovin's class also has MREC.
     */
    public static final MaxAdFormat BANNER = new MaxAdFormat("Banner");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("Interstitial");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("Rewarded");

    private final String displayName;

    private MaxAdFormat(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
