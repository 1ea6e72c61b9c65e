/*
 * Supplies wheel item texts from a string array and colors the one at index current; the static
 * highlight helper does the coloring and is also used by DateNumericAdapter.
 */
package com.welsaro.automarket.seller.app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ixmelix.app.lib.view.widget.wheel.adapter.ArrayWheelAdapter;

/**
 * 滚轮的文字选项, 初始选中的一项 (current, 可以越界) 用蓝色显示
 */
public class DateArrayAdapter extends ArrayWheelAdapter<String> {
	private final int current;

	public DateArrayAdapter(Context context, String[] items, int current) {
		super(items);
		this.current = current;
	}

	@Override
	public CharSequence getItemText(int index) {
		return highlight(super.getItemText(index), index == current);
	}

	/**
	 * Returns text unchanged when off or null; otherwise returns a SpannableString copy whose
	 * foreground span covers every character.
	 */
	static CharSequence highlight(CharSequence text, boolean on) {
		if (!on || text == null) {
			return text;
		}
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(0xFF0000F0), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
