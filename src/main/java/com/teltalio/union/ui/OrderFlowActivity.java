/*
 * Plain Activity subclass that adds no members of its own.
 */
package com.teltalio.union.ui;

import android.app.Activity;

public class OrderFlowActivity extends Activity {
}
