/*
 * Declares two callbacks, one for copying invite text and one for saving pictures.
 */
package com.priverix.zgg.ui.mys.distributorinvite;

public interface OnShareListener {

	
	public void onCopyWenan();
	
	public void onSavePic();
}
