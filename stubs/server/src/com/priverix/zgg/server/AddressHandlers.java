/* Part of the stand-in backend (see StubServer): delivery addresses, regions and freight. */
package com.priverix.zgg.server;

class AddressHandlers {

	static void register(StubServer s) {
	}
}
