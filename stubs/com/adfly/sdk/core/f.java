// Stand-in for the AdFly SDK's set-up callback (see b_2): a() once the SDK is ready.
package com.adfly.sdk.core;

public interface f {
    void a();
}
