package com.welsaro.automarket.seller.app.adapter;

import android.content.Context;

import com.ixmelix.app.lib.view.widget.wheel.adapter.NumericWheelAdapter;

/**
 * 滚轮的数字选项 min..max (第 index 项 = min + index), 初始选中的一项 (current 是下标, 可以越界) 用蓝色显示
 */
public class DateNumericAdapter extends NumericWheelAdapter {
	private final int current;

	public DateNumericAdapter(Context context, int min, int max, int current) {
		super(min, max);
		this.current = current;
	}

	@Override
	public CharSequence getItemText(int index) {
		return DateArrayAdapter.highlight(super.getItemText(index), index == current);
	}
}
