/*
 * Product detail record: mostly string fields for prices, dates, names and type, plus three string
 * lists for images, introduction lines and usage notes.
 */
package com.welsaro.automarket.seller.app.http.api.model.home;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsModel {
    public String Prompt;
    public String appointment;
    public String discount;
    public String endDate;
    public String newprice;
    public String price;
    public String projectId;
    public String projectName;
    public String serviceTimeDur;
    public String starDate;
    public String tag;
    public String type;
    /**
     * The three lists start empty, so an absent list stays an empty collection rather than null
     * unless null is assigned.
     */
    public List<String> imgList = new ArrayList<String>();
    public List<String> introduction = new ArrayList<String>();
    public List<String> userExplain = new ArrayList<String>();
    public String useEndDate;
    public String useStarTime;
}
