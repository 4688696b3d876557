/*
 * A download progress dialog that outside touches cannot close. The owner pushes percentages
 * through updateProgree. Cancel closes the dialog first and then tells the listener.
 */
package com.teltalio.union.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltalio.union.gdsq.R;

/**
 * 下载新版本的进度框
 */
public class UpdateProgressDialog extends Dialog {
	private UpdateCancelListener listener;
	private ProgressBar progressBar;
	private TextView percent;

	public UpdateProgressDialog(Context context, int theme, UpdateCancelListener listener) {
		super(context, theme);
		this.listener = listener;
		// Content is set in the constructor rather than in onCreate, so the views exist and
		// updateProgree works before show.
		setContentView(R.layout.dialog_update_progress);
		setCanceledOnTouchOutside(false);
		progressBar = (ProgressBar) findViewById(R.id.update_progress);
		percent = (TextView) findViewById(R.id.update_percent);
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before notifying, so the listener only needs to stop the download.
				dismiss();
				UpdateProgressDialog.this.listener.onCancel(UpdateProgressDialog.this);
			}
		});
	}

	public void updateProgree(int progress) {
		progressBar.setProgress(progress);
		// Expects a percentage: 42 sets the bar to 42 and shows 42%.
		percent.setText(progress + "%");
	}

	public interface UpdateCancelListener {
		void onCancel(Dialog dialog);
	}
}
