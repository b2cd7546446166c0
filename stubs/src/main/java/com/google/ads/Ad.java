// Stand-in for the AdMob ad SDK (not the real SDK): only the members the game uses.
package com.google.ads;

/**
 * An ad, as handed to AdListener callbacks.
 */
public interface Ad {
}
