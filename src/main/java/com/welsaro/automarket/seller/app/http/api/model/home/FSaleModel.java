/*
 * Holds one page of flash-sale orders; each order has its own list of service items plus buyer,
 * order number, price, time and remark fields as strings.
 */
package com.welsaro.automarket.seller.app.http.api.model.home;

import com.welsaro.automarket.seller.app.http.api.model.PageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪卖
 * 
 */
public class FSaleModel {
    public PageModel<FSaleItem> page = new PageModel<FSaleItem>();

    public class FSaleItem {
        /**
         * Starts as an empty list, so code that iterates it needs no null check unless null is
         * assigned.
         */
        public List<ServiceItem> serviceItem = new ArrayList<ServiceItem>();
        public String carNum;
        public String headImg;
        public String nickname;
        public String orderNo;
        public String price;
        public String time;
        public String remark;
	}

    public class ServiceItem {
        public String ShelfLife;
        public String name;
        public String price;
    }
}
