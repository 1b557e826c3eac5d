// Stand-in for the AdFly SDK's start-up config (see b_2), built by e.a_2: a(appKey), b(appSecret),
// then a() builds it.
package com.adfly.sdk.core;

public class e {
    final String appKey;
    final String appSecret;

    private e(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public static class a_2 {
        private String appKey;
        private String appSecret;

        public a_2 a(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public a_2 b(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public e a() {
            return new e(appKey, appSecret);
        }
    }
}
