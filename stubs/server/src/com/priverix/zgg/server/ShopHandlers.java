/* Part of the stand-in backend (see StubServer): pick-up shops and the cities that have them (mycontact.php's "act"). */
package com.priverix.zgg.server;

class ShopHandlers {

	/** mycontact.php requests that carry an "act" (city, shop...). */
	static Object handle(Request r) throws Exception {
		return Request.fail("未知的操作");
	}
}
