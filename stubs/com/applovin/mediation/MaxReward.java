// Stand-in for AppLovin MAX's MaxReward (see com.applovin.sdk.AppLovinSdk): handed to onUserRewarded.
package com.applovin.mediation;

public class MaxReward {
}
