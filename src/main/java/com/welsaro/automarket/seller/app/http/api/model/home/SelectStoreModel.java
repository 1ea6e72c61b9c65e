/*
 * Two-level picker data: cities, each with its stores, and a checked flag on both levels that
 * starts false.
 */
package com.welsaro.automarket.seller.app.http.api.model.home;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择门店
 * 
 */
public class SelectStoreModel {
    public List<City> list = new ArrayList<City>();

    /**
     * Static nested, so a Store can be created without a SelectStoreModel.
     */
    public static class Store {
        public String storeName;
        public String storeId;
        public boolean checked = false;
    }

    public static class City {
        public String cityName;
        public List<Store> storeList = new ArrayList<Store>();
        public boolean checked = false;
    }
}
