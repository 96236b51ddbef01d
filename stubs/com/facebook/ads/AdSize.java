// Stand-in for the Audience Network ad SDK, an ad service.
package com.facebook.ads;

public enum AdSize {
    /**
     * The stub has one size; the SDK's enum has several.
     */
    BANNER_HEIGHT_50
}
