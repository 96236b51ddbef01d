// Stand-in for the Audience Network ad SDK, an ad service.
package com.facebook.ads;

public class AdError {
    private String errorMessage;

    /**
     * errorMessage is never set, so this stub always returns null, unlike the SDK.
     */
    public String getErrorMessage() {
        return errorMessage;
    }
}
