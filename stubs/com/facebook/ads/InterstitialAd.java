// Stand-in for the Audience Network ad SDK, an ad service.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports success at once, unlike the SDK, which loads asynchronously.
     */
    public void loadAd() {
        loaded = true;
        listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Only fires the callback; nothing is displayed.
     */
    public void show() {
        listener.onInterstitialDisplayed(this);
    }

    public void destroy() {
    }
}
