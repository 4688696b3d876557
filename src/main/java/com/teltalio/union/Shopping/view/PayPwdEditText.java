/*
 * Draws a row of equal-width boxes separated by thin divider views, and lays a transparent numeric
 * EditText with no cursor over the whole row to take the input. Each text change redraws the boxes
 * as dots. Once the text length reaches the box count, the full value is reported. initStyle must
 * run before the view is usable; it removes all children and rebuilds them, so calling it again
 * replaces both the boxes and the EditText.
 */
package com.teltalio.union.Shopping.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 支付密码输入框：一排N个格子，输入落在盖在上面的透明EditText里，格子只显示圆点
 */
public class PayPwdEditText extends RelativeLayout {
	private EditText editText;
	private TextView[] boxes;
	private OnTextFinishListener listener;

	/**
	 * Builds nothing here: until initStyle runs, the view is empty and getPwdText returns empty
	 * text.
	 */
	public PayPwdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param bgResId 格子背景
	 * @param length 密码位数
	 * @param spacing 格子间分隔线宽度(dp)
	 * @param borderColorRes 分隔线颜色
	 * @param textColorRes 圆点颜色
	 * @param textSize 圆点大小(px)
	 */
	public void initStyle(int bgResId, int length, float spacing, int borderColorRes, int textColorRes, int textSize) {
		removeAllViews();
		Context context = getContext();
		LinearLayout row = new LinearLayout(context);
		row.setBackgroundResource(bgResId);
		boxes = new TextView[length];
		// Converts dp to pixels but never goes below 1 px. For example, 0.5 dp at density 1.5
		// gives 0.75, which truncates to 0 and is then raised to 1.
		int line = Math.max(1, (int) (spacing * getResources().getDisplayMetrics().density));
		for (int i = 0; i < length; i++) {
			if (i > 0) {
				View divider = new View(context);
				divider.setBackgroundColor(getResources().getColor(borderColorRes));
				row.addView(divider, new LinearLayout.LayoutParams(line, LayoutParams.MATCH_PARENT));
			}
			boxes[i] = new TextView(context);
			boxes[i].setGravity(Gravity.CENTER);
			boxes[i].setTextColor(getResources().getColor(textColorRes));
			boxes[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// A zero width with weight 1 splits the remaining width equally among the boxes, after
			// the dividers take their share.
			row.addView(boxes[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		editText = new EditText(context);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setTextColor(Color.TRANSPARENT);
		editText.setCursorVisible(false);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The length filter blocks input beyond the box count, so afterTextChanged never sees more
		// than boxes.length characters.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				for (int i = 0; i < boxes.length; i++) {
					boxes[i].setText(i < s.length() ? "●" : "");
				}
				// Fires every time a change leaves exactly boxes.length digits, so deleting and
				// retyping the last digit fires again.
				if (s.length() == boxes.length && listener != null) {
					listener.onFinish(s.toString());
				}
			}
		});
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		editText.requestFocus();
	}

	public void setOnTextFinishListener(OnTextFinishListener listener) {
		this.listener = listener;
	}

	public String getPwdText() {
		return editText == null ? "" : editText.getText().toString();
	}

	public interface OnTextFinishListener {
		void onFinish(String str);
	}
}
