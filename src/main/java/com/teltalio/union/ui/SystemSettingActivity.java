/*
 * Activity subclass with no code of its own.
 */
package com.teltalio.union.ui;

import android.app.Activity;

public class SystemSettingActivity extends Activity {
}
