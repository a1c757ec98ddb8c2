/* Part of the stand-in backend (see StubServer): product lists by category, recommendations and search. */
package com.priverix.zgg.server;

class ListHandlers {

	static void register(StubServer s) {
	}
}
