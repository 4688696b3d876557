/*
 * ImageView subclass that has only the XML-inflation constructor and adds no behavior.
 */
package com.teltalio.union.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像用的ImageView
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
