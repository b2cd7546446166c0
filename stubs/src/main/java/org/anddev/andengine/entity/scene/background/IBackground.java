// Stand-in for AndEngine (not the real engine): what a scene shows behind its layers.
package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.entity.IEntity;

public interface IBackground extends IEntity {
}
