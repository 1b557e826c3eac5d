// Stand-in for an AdFly ad as its callbacks hand it over (see b_2): a() is its unit id.
package com.adfly.sdk.core;

public class d_2 {
    private final String unitId;

    public d_2(String unitId) {
        this.unitId = unitId;
    }

    public String a() {
        return unitId;
    }
}
