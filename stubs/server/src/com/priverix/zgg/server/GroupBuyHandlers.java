/* Part of the stand-in backend (see StubServer): group buys, trials, points and purchase reminders. */
package com.priverix.zgg.server;

class GroupBuyHandlers {

	static void register(StubServer s) {
	}
}
