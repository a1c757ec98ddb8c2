/*
 * Callbacks the library list adapter fires for shelf, manage and delete taps.
 */
package com.priverix.zgg.ui.mylibrary;

public interface MyProductChanges {
	
	public void myProductOff(String aid,boolean flag);
	public void myProductManage(String aid);
	public void myProductDelete(String aid);
}
