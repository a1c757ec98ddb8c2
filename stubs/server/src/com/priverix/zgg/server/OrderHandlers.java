/* Part of the stand-in backend (see StubServer): orders and after-sales. */
package com.priverix.zgg.server;

class OrderHandlers {

	static void register(StubServer s) {
	}
}
