package com.evrato.th_kgc_utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evrato.kgccontrolmassage.R;

/**
 * A ListView that loads more: when the list comes to rest with its last row shown, it shows the
 * footer (listview_footer) and calls onLoadingMore once, until hideFooterView.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	public interface IOnRefreshListener {
		void OnRefresh();

		void onLoadingMore();
	}

	private IOnRefreshListener listener;
	private View footer;
	/**
	 * True from the moment onLoadingMore is called until hideFooterView. It keeps further idle
	 * scrolls from adding the footer twice or asking for more again.
	 */
	private boolean loading;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = LayoutInflater.from(context).inflate(R.layout.listview_footer, this, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(IOnRefreshListener listener) {
		this.listener = listener;
	}

	public void hideFooterView() {
		// Callers must call this when their load ends, even when no rows were added. Otherwise
		// loading stays true and the list never asks again.
		removeFooterView(footer);
		loading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This fires only when scrolling comes to rest, so a fling past the end triggers once. An
		// empty list never asks for more.
		if (scrollState == SCROLL_STATE_IDLE && !loading && listener != null && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			addFooterView(footer);
			// getCount now includes the footer, so this scrolls the footer itself into view.
			setSelection(getCount() - 1);
			listener.onLoadingMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
