/* Part of the stand-in backend (see StubServer): the "my" area: distributors, invites, about, help and feedback. */
package com.priverix.zgg.server;

class MyHandlers {

	static void register(StubServer s) {
	}
}
