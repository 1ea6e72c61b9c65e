/*
 * An order id and remark with a list of items, each holding a name, ShelfLife and price; the list
 * starts empty.
 */
package com.welsaro.automarket.seller.app.utils;

import java.util.ArrayList;
import java.util.List;

public class OrderModel {
	public String orderId;
	public String remark;
	public List<OrderItem> list=new ArrayList<OrderModel.OrderItem>();

	public static class OrderItem {
		public String name;
		public String ShelfLife;
		public String price;
	}
}
