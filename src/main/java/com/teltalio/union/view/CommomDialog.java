/*
 * A themed dialog with a title, a content text and two buttons. Both buttons report to one
 * OnCloseListener, with confirm true only for submit. The texts are applied in onCreate, and the
 * dialog stays open until the listener dismisses it.
 */
package com.teltalio.union.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltalio.union.gdsq.R;

/**
 * 通用提示框：标题、内容、取消和确定，点击结果交给OnCloseListener
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
	private String content;
	private String title;
	private OnCloseListener listener;

	public CommomDialog(Context context, int theme, String content, OnCloseListener listener) {
		super(context, theme);
		this.content = content;
		this.listener = listener;
	}

	/**
	 * Overloads Dialog.setTitle(CharSequence), and a String argument picks this one, so the text
	 * goes to the layout's title view; call it before the first show, because onCreate reads the
	 * field once.
	 */
	public CommomDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_commom);
		// Outside touches do not close it, but the back key still can.
		setCanceledOnTouchOutside(false);
		TextView titleTv = (TextView) findViewById(R.id.title);
		// Without a title, the layout's own title text stays.
		if (title != null) {
			titleTv.setText(title);
		}
		((TextView) findViewById(R.id.content)).setText(content);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Any other clicked view, that is cancel, gives false; nothing is dismissed here.
			listener.onClick(this, v.getId() == R.id.submit);
		}
	}

	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}
}
