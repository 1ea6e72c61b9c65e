/*
 * Trims a price being typed, in place, to at most two decimals and removes a leading point, so
 * 12.345 becomes 12.34.
 */
package com.welsaro.automarket.seller.app.utils;

import android.text.Editable;

/**
 * 价格输入格式工具类
 * 
 */
public class PriceWatcher {
	public static void watcher(Editable editable) {

		String temp = editable.toString();

		if(temp.length()==1){
			if(temp.equals(".")){
				editable.clear();
				editable.append("");
			}
		}else{
			// 删除“.”后面超过2位后的数据
			if (temp.contains(".")) {
				int seat = temp.indexOf(".");
				// A point at the start is dropped, so .5 becomes 5.
				if(seat==0){
					temp = temp.substring(1,temp.length());
					editable.clear();
					editable.append(temp);
				}else{
					String endStr = temp.substring(seat+1);
					if (endStr.length() > 2) {
						String trueStr = temp.substring(0, seat + 3);
						editable.clear();
						editable.append(trueStr);
					}
				}
			}
		}

	}
}
