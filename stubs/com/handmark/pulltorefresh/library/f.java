// Replacement for the obfuscated pull-to-refresh library (com.handmark.pulltorefresh.library):
// a vertical layout that holds a refreshing header over a refreshable view. Dragging down while
// the view is at its top shows the header and tells the refresh listener; f() hides it again.
// Written from its callers (BaseListFragment and the list layouts).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class f extends LinearLayout {
	/** Called when the view was pulled to refresh. */
	public interface c {
		void a(f view);
	}

	/** Called when the last item came into sight. */
	public interface e {
		void i_();
	}

	/** The refreshing header; it shows the last-updated label. */
	public static class a extends TextView {
		a(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setText("正在刷新…");
			setVisibility(GONE);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			setText("正在刷新…\n最后更新: " + label);
		}
	}

	private final a header;
	private final int touchSlop;
	private c refreshListener;
	protected e lastItemListener;
	private float downY;
	private boolean pulling;

	public f(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new a(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public abstract View getRefreshableView();

	/** Whether the refreshable view shows its top, so that a drag down is a pull. */
	protected abstract boolean isAtTop();

	public void setOnRefreshListener(c listener) {
		refreshListener = listener;
	}

	public void setOnLastItemVisibleListener(e listener) {
		lastItemListener = listener;
	}

	public a getLoadingLayoutProxy() {
		return header;
	}

	/** The refresh is complete: the header hides. */
	public void f() {
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop && isAtTop()) {
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pulling)
			return false;
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			pulling = false;
			header.setVisibility(VISIBLE);
			if (refreshListener != null)
				refreshListener.a(this);
		} else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			pulling = false;
		}
		return true;
	}
}
