/*
 * An empty Activity subclass with no behavior of its own.
 */
package com.teltalio.union.address.promotion;

import android.app.Activity;

public class PromotionMemberActivity extends Activity {
}
