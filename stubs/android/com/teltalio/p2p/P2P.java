// Stand-in for the P2P lending module: start signs the member in to the module, which the stand-in
// does not need; the financing tab shows its screen, P2PMainActivity.
package com.teltalio.p2p;

import android.content.Context;

public class P2P {
	public static void start(String memberID, String p2pAccountID, String serverIP, Context context) {
	}
}
