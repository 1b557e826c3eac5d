// Stand-in for AppLovin MAX's MaxAd (see com.applovin.sdk.AppLovinSdk): the ad a callback is about.
package com.applovin.mediation;

public class MaxAd {
    private final MaxAdFormat format;
    private final String adUnitId;

    public MaxAd(MaxAdFormat format, String adUnitId) {
        this.format = format;
        this.adUnitId = adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getPlacement() {
        return "";
    }

    public String getCreativeId() {
        return adUnitId + "-creative";
    }

    /** No auction runs here, so nothing is earned. */
    public double getRevenue() {
        return 0;
    }
}
