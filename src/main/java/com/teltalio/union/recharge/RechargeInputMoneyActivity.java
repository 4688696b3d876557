/*
 * Plain Activity subclass that adds no members of its own.
 */
package com.teltalio.union.recharge;

import android.app.Activity;

public class RechargeInputMoneyActivity extends Activity {
}
