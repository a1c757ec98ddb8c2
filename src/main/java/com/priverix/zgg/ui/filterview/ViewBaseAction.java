/*
 * Interface requiring a view to offer show and hide operations.
 */
package com.priverix.zgg.ui.filterview;

/**
 * 主要对view进行管理，按钮点击变换。
 *
 * 
 */
public interface ViewBaseAction {
	public void show();
	
	public void hide();
}
