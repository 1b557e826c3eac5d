// Stand-in for the AdFly rewarded video's listener (see c_2): a(ad) loaded, a(ad, error) load
// failed, b(ad) shown, b(ad, error) show failed, c(ad) completed, d(ad) rewarded and closed,
// e(ad) clicked.
package com.adfly.sdk.rewardedvideo;

import com.adfly.sdk.core.a_2;

public interface d_2 {
    void a(com.adfly.sdk.core.d_2 ad);

    void a(com.adfly.sdk.core.d_2 ad, a_2 error);

    void b(com.adfly.sdk.core.d_2 ad);

    void b(com.adfly.sdk.core.d_2 ad, a_2 error);

    void c(com.adfly.sdk.core.d_2 ad);

    void d(com.adfly.sdk.core.d_2 ad);

    void e(com.adfly.sdk.core.d_2 ad);
}
