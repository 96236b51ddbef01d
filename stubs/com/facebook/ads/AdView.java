// Stand-in for the Audience Network ad SDK, an ad service.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Does nothing here; the SDK requests an ad.
     */
    public void loadAd() {
    }
}
