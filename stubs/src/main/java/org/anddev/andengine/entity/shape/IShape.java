// Stand-in for AndEngine (not the real engine): what modifiers and listeners see of a shape.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;

public interface IShape extends IEntity, ITouchArea {
	public float getX();

	public float getY();

	public void setPosition(final float pX, final float pY);

	public void setVelocityY(final float pVelocityY);

	public void setAlpha(final float pAlpha);

	public void setScale(final float pScaleX, final float pScaleY);

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY);

	public void setRotation(final float pRotation);

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY);
}
