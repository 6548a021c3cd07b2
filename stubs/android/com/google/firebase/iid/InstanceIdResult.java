package com.google.firebase.iid;

/**
 * Stand-in for the push service's SDK (not rebuilt here): the device's instance id token.
 */
public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
