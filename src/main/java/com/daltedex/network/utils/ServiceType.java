/*
 * Picks the base URL BaseUrlManager returns: RELEASE is code 0, DEBUG 1.
 */
package com.daltedex.network.utils;

public enum ServiceType {
    RELEASE(0),
    DEBUG(1);

    private final int code;

    ServiceType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
