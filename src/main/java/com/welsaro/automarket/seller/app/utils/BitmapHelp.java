/*
 * Lazily creates one shared BitmapUtils that caches under App.getCacheDirPath and decodes with
 * RGB_565; later calls return that same instance.
 */
package com.welsaro.automarket.seller.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.welsaro.automarket.seller.app.App;

/**
 * 图片工具类
 * 
 */
public class BitmapHelp {

    private static BitmapUtils bitmapUtils;

    /**
     * The context is used only on the first call; later calls ignore it.
     */
    public static BitmapUtils getBitmapUtils(Context appContext) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(appContext, App.getCacheDirPath());
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        }
        return bitmapUtils;
    }

    private BitmapHelp() {
    }

}
