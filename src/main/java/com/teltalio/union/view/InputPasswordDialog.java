/*
 * A dialog fragment with a password field. A complete entry is passed to the listener's ok, and
 * the cancel button calls its cancel. The listener must be set before the view is used, and the
 * fragment never dismisses itself, so closing it is the listener's job.
 */
package com.teltalio.union.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltalio.union.Shopping.view.PayPwdEditText;
import com.teltalio.union.gdsq.R;

/**
 * 输入支付密码：输满6位交给ok，取消交给cancel
 */
public class InputPasswordDialog extends DialogFragment {
	private InputPayPasswdListener listener;

	public void setListener(InputPayPasswdListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_input_password, container, false);
		PayPwdEditText pwd = (PayPwdEditText) view.findViewById(R.id.input_pwd);
		// The 6 is the entry length the class comment describes as full.
		pwd.initStyle(R.drawable.edit_num_bgs, 6, 0.33f, R.color.usercard_light_hei, R.color.usercard_light_hei, 35);
		pwd.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
			@Override
			public void onFinish(String str) {
				// Passes the raw entry on; checking the PIN happens in the listener.
				listener.ok(str);
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only notifies; the dialog remains shown until the listener dismisses it.
				listener.cancel();
			}
		});
		return view;
	}

	public interface InputPayPasswdListener {
		void ok(String pin);

		void cancel();
	}
}
