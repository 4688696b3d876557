/*
 * An empty Activity subclass with no behavior of its own.
 */
package com.teltalio.union.address;

import android.app.Activity;

public class ShoppingCar extends Activity {
}
