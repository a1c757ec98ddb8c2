/*
 * Holds one image URL from an entry's picarr array.
 */
package com.priverix.zgg.ui.mylibrary;

class Picarr {
	public String picurl;

}
