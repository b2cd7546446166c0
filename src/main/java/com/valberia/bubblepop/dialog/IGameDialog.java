/*
 * Contract for an overlay dialog: build, release, show, hide, handle keys.
 */
package com.valberia.bubblepop.dialog;

import android.view.KeyEvent;

public interface IGameDialog {
	boolean isAttached();
	
	void create();
	
	void release();
	
	void attach();

	void detach();

	boolean onKeyDown(int keyCode, KeyEvent event);
	
}
