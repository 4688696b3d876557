/*
 * Shows a full-width, focusable popup for choosing where a picture comes from. The take-photo and
 * pick-photo buttons go to the caller's listener, which tells them apart by view id, while cancel
 * closes the window here.
 */
package com.teltalio.union.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.teltalio.union.gdsq.R;

/**
 * 选择头像来源的弹窗：拍照、相册，点击交给传入的监听者。
 * 包着一个PopupWindow而不继承它：PopupWindow另有showAtLocation(IBinder,...)，
 * 调用方传findViewById(...)时两者都匹配，编译报歧义。
 */
public class AddPicturePopupWindowUI {
	private PopupWindow window;

	public AddPicturePopupWindowUI(Context context, View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.popup_add_picture, null);
		// The listener must dismiss the window itself after handling either button.
		view.findViewById(R.id.btn_take_photo).setOnClickListener(listener);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(listener);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The final true makes the window focusable, so it takes touches and the back key.
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// On older platform versions a PopupWindow closes on outside touches only when a
		// background drawable is set.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}
}
