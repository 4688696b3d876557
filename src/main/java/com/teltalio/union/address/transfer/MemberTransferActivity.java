/*
 * An empty Activity subclass with no behavior of its own.
 */
package com.teltalio.union.address.transfer;

import android.app.Activity;

public class MemberTransferActivity extends Activity {
}
