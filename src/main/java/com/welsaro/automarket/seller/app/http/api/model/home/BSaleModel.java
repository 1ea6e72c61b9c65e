/*
 * Holds one page of sale items; each item keeps its price, counts, image, id, name and date as
 * strings.
 */
package com.welsaro.automarket.seller.app.http.api.model.home;

import com.welsaro.automarket.seller.app.http.api.model.PageModel;

public class BSaleModel {
    public PageModel<BSaleItem> page = new PageModel<BSaleItem>();

    /**
     * Inner, not static, so each item is tied to an enclosing BSaleModel instance.
     */
    public class BSaleItem {
        public String price;
        public String consumeCount;
        public String productImgUrl;
        public String productId;
        public String productName;
        public String publishDate;
        public String saleCount;
	}
}
