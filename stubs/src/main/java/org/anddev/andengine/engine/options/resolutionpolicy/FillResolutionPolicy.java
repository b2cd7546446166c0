// Stand-in for AndEngine (not the real engine): the surface fills the space it is given.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy implements IResolutionPolicy {
}
