// Stand-in for the AdMob ad SDK (not the real SDK): only the members the game uses.
package com.google.ads;

/**
 * Banner sizes the game picks from.
 */
public enum AdSize {
    BANNER, IAB_LEADERBOARD
}
