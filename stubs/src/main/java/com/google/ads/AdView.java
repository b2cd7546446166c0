// Stand-in for the AdMob ad SDK (not the real SDK): only the members the game uses.
package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * A plain, empty view in place of the banner: it can be added to and removed from a layout, and
 * loading an ad serves none.
 */
public class AdView extends View {

    public AdView(final Activity activity, final AdSize adSize, final String adUnitId) {
        super(activity);
    }

    public void loadAd(final AdRequest request) {
        // No ad service: nothing is requested or shown.
    }

    public void setAdListener(final AdListener listener) {
        // No ad is ever served, so the listener would never be called.
    }

    public void stopLoading() {
    }
}
