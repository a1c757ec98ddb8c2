/* Part of the stand-in backend (see StubServer): the seller's product library and its statistics. */
package com.priverix.zgg.server;

class LibraryHandlers {

	static void register(StubServer s) {
	}
}
