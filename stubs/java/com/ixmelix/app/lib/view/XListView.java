// Stand-in for the ixmelix base library's XListView (not served by any registry): a ListView with a header row that refreshes and a footer row that loads more when tapped.
package com.ixmelix.app.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView header;
	private final TextView footer;
	private boolean refreshing;
	private String refreshTime = "";

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(true);
		footer = row(false);
		showHeader();
		stopLoadMore();
		setPullLoadEnable(false);
	}

	// The row sits in a wrapping box so that hiding it leaves no gap in the list.
	private TextView row(final boolean isHeader) {
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 30, 0, 30);
		text.setOnClickListener(v -> {
			if (isHeader) {
				refreshWithAnimation(listener);
			} else {
				footer.setText("加载中...");
				listener.onLoadMore();
			}
		});
		LinearLayout box = new LinearLayout(getContext());
		box.addView(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (isHeader) {
			addHeaderView(box, null, false);
		} else {
			addFooterView(box, null, false);
		}
		return text;
	}

	private void showHeader() {
		header.setText(refreshing ? "刷新中..." : "下拉刷新" + refreshTime);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		header.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void refreshWithAnimation(IXListViewListener listener) {
		refreshing = true;
		showHeader();
		listener.onRefresh();
	}

	public void stopRefresh() {
		refreshing = false;
		showHeader();
	}

	public void stopLoadMore() {
		footer.setText("加载更多");
	}

	public void setRefreshTime() {
		refreshTime = "\n最近更新 " + new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
		showHeader();
	}
}
