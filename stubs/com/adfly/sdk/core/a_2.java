// Stand-in for an AdFly ad error (see b_2): a() is its code, b() its message.
package com.adfly.sdk.core;

public class a_2 {
    private final int code;
    private final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
