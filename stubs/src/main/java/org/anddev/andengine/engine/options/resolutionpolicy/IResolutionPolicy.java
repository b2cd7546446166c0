// Stand-in for AndEngine (not the real engine): how the surface is sized (marker only; the view fills its layout).
package org.anddev.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
