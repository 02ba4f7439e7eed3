// Replacement for the obfuscated pull-to-refresh library (com.handmark.pulltorefresh.library):
// the pull-to-refresh list. It holds a ListView and reports when its last item comes into sight.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class e extends f implements AbsListView.OnScrollListener {
	private final ListView list;
	private int reportedCount = -1;

	public e(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new ListView(context);
		list.setOnScrollListener(this);
		// No dividers: a list drawn on after its header is removed would ask its adapter about rows it no longer has.
		list.setDivider(null);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public ListView getRefreshableView() {
		return list;
	}

	public void setEmptyView(View view) {
		list.setEmptyView(view);
	}

	@Override
	protected boolean isAtTop() {
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Reported once for each list length, when its last item shows.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != reportedCount) {
			reportedCount = totalItemCount;
			if (lastItemListener != null)
				lastItemListener.i_();
		}
	}
}
