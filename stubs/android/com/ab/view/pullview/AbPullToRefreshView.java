// Stand-in for AndBase's AbPullToRefreshView (AndBase is not served): a vertical LinearLayout around an
// AdapterView that calls onHeaderRefresh when pulled down at the top and onFooterLoad when pulled up at the end.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {
	private HeaderView header;
	private FooterView footer;
	private AdapterView<?> adapterView;
	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;
	private final int touchSlop;
	private final int pullDistance;// 松手时至少拉过这么远才触发
	private float downY;
	private boolean busy;// 刷新或加载中

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (50 * getResources().getDisplayMetrics().density);
		header = new HeaderView(context);
		footer = new FooterView(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				adapterView = (AdapterView<?>) getChildAt(i);
				// 列表占去剩余高度，底部的加载条才看得见
				adapterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			}
		}
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && !busy) {
			float dy = e.getY() - downY;
			return (dy > touchSlop && atTop()) || (dy < -touchSlop && atEnd());
		}
		return false;
	}

	/**
	 * Unlike AndBase's own view, which slides its header in while the finger drags and switches
	 * between pull and release hints, this one does nothing until release: a pull of at least
	 * pullDistance starts the refresh or load, and only then does the header or footer appear.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP && !busy) {
			float dy = e.getY() - downY;
			if (dy >= pullDistance && headerListener != null && atTop()) {
				busy = true;
				header.setVisibility(VISIBLE);
				headerListener.onHeaderRefresh(this);
			} else if (dy <= -pullDistance && footerListener != null && atEnd()) {
				busy = true;
				footer.setVisibility(VISIBLE);
				footerListener.onFooterLoad(this);
			}
		}
		return true;
	}

	private boolean atTop() {
		if (adapterView == null || adapterView.getChildCount() == 0) {
			return true;
		}
		return adapterView.getFirstVisiblePosition() == 0
				&& adapterView.getChildAt(0).getTop() >= adapterView.getPaddingTop();
	}

	private boolean atEnd() {
		if (adapterView == null || adapterView.getChildCount() == 0) {
			return true;
		}
		View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
		return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
				&& last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom();
	}

	public void onHeaderRefreshFinish() {
		header.setVisibility(GONE);
		busy = false;
	}

	public void onFooterLoadFinish() {
		footer.setVisibility(GONE);
		busy = false;
	}

	public HeaderView getHeaderView() {
		return header;
	}

	public FooterView getFooterView() {
		return footer;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	/** 转圈加一行字，刷新或加载时才显示 */
	static class StateView extends LinearLayout {
		ProgressBar progressBar;

		StateView(Context context, String text) {
			super(context);
			setGravity(Gravity.CENTER);
			int pad = (int) (10 * getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			progressBar = new ProgressBar(context);
			addView(progressBar, new LayoutParams(pad * 3, pad * 3));
			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setPadding(pad, 0, 0, 0);
			addView(tv);
			setVisibility(GONE);
		}
	}

	public static class HeaderView extends StateView {
		HeaderView(Context context) {
			super(context, "正在刷新...");
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}
	}

	public static class FooterView extends StateView {
		FooterView(Context context) {
			super(context, "正在加载...");
		}

		public void setFooterProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}
	}
}
