/*
 * Callback taking two ids, two double prices and a post id.
 */
package com.priverix.zgg.ui.mylibrary;

public interface UpdatePrice {
	
	public void update(String aid,String id,double lowprice,double powprice,String postid);
}
