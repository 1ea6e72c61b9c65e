/*
 * One page of customers, each with a name, image URL and phone number.
 */
package com.welsaro.automarket.seller.app.http.api.model;

public class CustomerListModel {

	public PageModel<Customer> page = new PageModel<Customer>();

	public static class Customer{
		public String name;
		public String imgUrl;
		public String phone;
	}
}
