/*
 * Turns a TextView into a resend-code button that counts down. Each tick disables it, greys it and
 * shows the remaining seconds in red. When the timer ends it restores the prompt text, the blue
 * colour, clickability and the clickable background. The caller builds it with the view and both
 * durations and then calls start(); the view is held for the whole run.
 */
package com.teltalio.union.util;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.teltalio.union.gdsq.R;

/**
 * 验证码倒计时重写CountDownTimer类
 * 
 */
public class CountDownTimerUtils extends CountDownTimer {
	private TextView mTextView;
	private Context context;
	/**
	 * @param millisInFuture
	 *            The number of millis in the future from the call to {#start()}
	 *            until the countdown is done and {#onFinish()} is called.
	 *            倒计时的总时间，毫秒，如果要计时一分钟，传入的参数应该是60*1000
	 * @param countDownInterval
	 *            The interval along the way to receive
	 *            {#onTick(long)}callbacks. 每隔多少毫秒调用onTick(long)方法.
	 */
	public CountDownTimerUtils(Context context,TextView textView, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.context=context;
		this.mTextView = textView;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mTextView.setClickable(false); 
		// Integer division drops the fraction, so 59500 ms left shows 59.
		mTextView.setText(millisUntilFinished / 1000 + "秒后可重发");
		mTextView.setTextColor(Color.GRAY);   
		mTextView.setBackgroundResource(R.drawable.add_usercard_none_click);
		SpannableString spannableString = new SpannableString(mTextView.getText().toString());  //获取按钮上的文字
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		/**
		 * public void setSpan(Object what, int start, int end, int flags) { 
		 * 主要是start跟end，start是起始位置,无论中英文，都算一个。 
		 * 从0开始计算起。end是结束位置，所以处理的文字，包含开始位置，但不包含结束位置。
		 */
		spannableString.setSpan(span, 0, spannableString.toString().indexOf("秒"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//将倒计时的时间设置为红色  
		mTextView.setText(spannableString);
	}

	@Override
	public void onFinish() {
		mTextView.setText("获取验证码");
		mTextView.setTextColor(context.getResources().getColor(R.color.usercard_light_blue));	
		mTextView.setClickable(true);
		mTextView.setBackgroundResource(R.drawable.add_usercard_onclick);
	}

}
