// Stand-in for the AdMob ad SDK (not the real SDK): only the members the game uses.
package com.google.ads;

/**
 * Ad callbacks. The stand-in serves no ads, so none of them is ever called.
 */
public interface AdListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

    void onPresentScreen(Ad ad);

    void onLeaveApplication(Ad ad);

    void onDismissScreen(Ad ad);
}
