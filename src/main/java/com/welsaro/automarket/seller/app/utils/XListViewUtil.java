/*
 * Attaches a listener to an XListView with footer dividers on and both pull refresh and pull load
 * switched off.
 */
package com.welsaro.automarket.seller.app.utils;

import com.ixmelix.app.lib.view.XListView;

public class XListViewUtil {
    public static void init(XListView listView,XListView.IXListViewListener l){
        listView.setFooterDividersEnabled(true);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(l);
    }
}
