/* Part of the stand-in backend (see StubServer): the wallet, bank cards, Alipay accounts, bills and credit. */
package com.priverix.zgg.server;

class WalletHandlers {

	static void register(StubServer s) {
	}
}
