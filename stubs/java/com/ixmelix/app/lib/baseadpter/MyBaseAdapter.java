// Stand-in for the ixmelix base library's MyBaseAdapter (not served by any registry): a BaseAdapter over a public list.
package com.ixmelix.app.lib.baseadpter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
	public List<T> list;

	public MyBaseAdapter(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
