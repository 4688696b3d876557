package com.teltalio.union.address;

import android.app.Activity;

public class Address_CountActivity extends Activity {
}
