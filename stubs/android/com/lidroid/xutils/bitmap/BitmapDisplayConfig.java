// Stand-in for xUtils 2's BitmapDisplayConfig (the type only; xUtils is not served).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
