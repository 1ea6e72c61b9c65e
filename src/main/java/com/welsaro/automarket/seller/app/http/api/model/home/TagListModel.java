/*
 * Holds a list of tag strings that starts empty.
 */
package com.welsaro.automarket.seller.app.http.api.model.home;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签列表
 * 
 */
public class TagListModel {
    public List<String> list = new ArrayList<String>();
}
