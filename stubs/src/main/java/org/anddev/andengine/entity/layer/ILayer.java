// Stand-in for AndEngine (not the real engine): a scene layer holding entities and touch areas.
package org.anddev.andengine.entity.layer;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;

public interface ILayer extends IEntity {
	public void addEntity(final IEntity pEntity);

	public void registerTouchArea(final ITouchArea pTouchArea);
}
