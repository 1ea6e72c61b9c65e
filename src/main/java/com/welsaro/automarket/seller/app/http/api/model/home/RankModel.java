/*
 * Holds a page of ranked items plus one storeInfo record; storeInfo has no initializer, so it
 * stays null until assigned.
 */
package com.welsaro.automarket.seller.app.http.api.model.home;

import com.welsaro.automarket.seller.app.http.api.model.PageModel;

/**
 * 门店排行
 * 
 */
public class RankModel {
    public PageModel<RankItem> page = new PageModel<RankItem>();
    public StoreInfo storeInfo;


    public class RankItem {
        public String evaluationCount;
        public String id;
        public String name;
        /**
         * The only numeric field in these records; every other field here is a string.
         */
        public float totalEvaluation;
    }

    public class StoreInfo {
        public String rank;
        public String exceed;
        public String score;
        public String incity;
        public String name;
    }
}
