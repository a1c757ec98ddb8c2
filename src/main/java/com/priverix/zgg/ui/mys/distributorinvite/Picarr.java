/*
 * Holds one image URL from an entry's picarr array, which getView displays.
 */
package com.priverix.zgg.ui.mys.distributorinvite;

class Picarr {
	public String picurl;
}
