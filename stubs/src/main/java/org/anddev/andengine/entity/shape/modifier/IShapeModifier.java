// Stand-in for AndEngine (not the real engine): a modifier that changes a shape over time.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.IModifier;

public interface IShapeModifier extends IModifier<IShape> {
	public static interface IShapeModifierListener {
		public void onModifierFinished(final IModifier<IShape> pModifier, final IShape pItem);
	}
}
