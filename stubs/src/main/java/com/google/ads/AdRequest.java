// Stand-in for the AdMob ad SDK (not the real SDK): only the members the game uses.
package com.google.ads;

/**
 * A request for an ad; it carries nothing.
 */
public class AdRequest {
    /**
     * Why an ad was not received (never reported: no ad is requested).
     */
    public enum ErrorCode {
    }
}
