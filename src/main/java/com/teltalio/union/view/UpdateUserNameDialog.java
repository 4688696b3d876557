/*
 * A dialog fragment for renaming the user, pre-filled with the current name. Submit passes the
 * trimmed new name to the listener and leaves the dialog open. Cancel dismisses first and then
 * notifies.
 */
package com.teltalio.union.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.teltalio.union.gdsq.R;

/**
 * 修改用户名：输入框带出原名，确定把新名字交给监听者（是否关闭由监听者决定）
 */
public class UpdateUserNameDialog extends DialogFragment {
	private UpdateUserNameListener listener;

	/**
	 * The name travels in the fragment arguments and is read back in onCreateView, while the
	 * listener is a plain field.
	 */
	public static UpdateUserNameDialog getInstance(String name, UpdateUserNameListener listener) {
		UpdateUserNameDialog dialog = new UpdateUserNameDialog();
		Bundle args = new Bundle();
		args.putString("name", name);
		dialog.setArguments(args);
		dialog.listener = listener;
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_update_user_name, container, false);
		final EditText name = (EditText) view.findViewById(R.id.user_name_edit);
		// getArguments is filled only when the dialog is built through getInstance.
		name.setText(getArguments().getString("name"));
		view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed text, which may be empty, is passed without checks; the listener decides
				// whether to accept it and close the dialog.
				listener.updateUserNameOk(name.getText().toString().trim());
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.updateUserNameCancel();
			}
		});
		return view;
	}

	public interface UpdateUserNameListener {
		void updateUserNameOk(String name);

		void updateUserNameCancel();
	}
}
