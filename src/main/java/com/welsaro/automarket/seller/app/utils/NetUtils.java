/*
 * Static helpers that run against an app context captured from App.context when the class loads.
 * They provide connectivity checks, a network type label, two ids persisted in the setting
 * preferences file, and dp/px conversion. Each id method generates its value on the first call and
 * commits it, so later calls return the stored value.
 */
package com.welsaro.automarket.seller.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.welsaro.automarket.seller.app.App;

import java.util.UUID;

public class NetUtils {
    /**
     * Read during class initialization, so App.context must already return a context before any
     * NetUtils member is first touched.
     */
    public static Context context = App.context();
    // 网络状态常量值
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_MOBILE = "mobile";

    public static boolean isWifiConnected() {
        // 获取ConnectivityManager对象
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks only at the Wi-Fi network, whichever network is currently active.
        NetworkInfo mWiFiNetworkInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWiFiNetworkInfo != null && mWiFiNetworkInfo.isConnected();
    }

    /***************************************************************************************
     * 功能描述:判断网络是否连接
     * <p>
     *
     * @return true 已连接 false 未连接
     */
    public static boolean isNetworkConnected() {
        // 获取ConnectivityManager对象
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        // No active network gives false; otherwise the result is isAvailable, not isConnected.
        return info == null ? false : info.isAvailable();
    }

    /***************************************************************************************
     * 功能描述:判断网络类型
     */
    public static String getNetworkType() {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        if (info == null) {
            return "unknown";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // Active networks of any other type also fall back to unknown.
        return "unknown";
    }

    /***************************************************************************************
     * 功能描述:获取唯一编码
     */
    public static String getUdid() {
        SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        String udid = settings.getString("udid", null);
        // A random UUID is made once and committed synchronously; it changes only if the setting
        // file is cleared.
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            settings.edit().putString("udid", udid).commit();
        }
        return udid;
    }

    /**
     * 获取设备唯一标识硬件ID
     */
    public static String getHardwareId() {
        SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        String deviceid = settings.getString("deviceid", null);
        if (deviceid == null) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            final String tmDevice, tmSerial, androidId;
            // Concatenating with an empty string turns a null id into the text null, so hashCode
            // is never called on null.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // The high 64 bits take the Android id hash, sign-extended from int. The low 64 bits
            // take the device id hash in their upper half and the SIM serial hash in their lower
            // half. Masking with 0xffffffffL stops a negative serial hash from filling the upper
            // half with ones.
            UUID deviceUuid = new UUID(androidId.hashCode(), (long) tmDevice.hashCode() << 32 | (tmSerial.hashCode() & 0xffffffffL));
            deviceid = deviceUuid.toString();
            settings.edit().putString("deviceid", deviceid).commit();
        }
        return deviceid;
    }

    /***************************************************************************************
     * 功能描述: 根据手机分辨率从dp的单位 转成为 px(像素)
     * <p>
     *
     * @param dpValue
     */
    public static int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 11dp at density 1.5 gives 16.5 + 0.5 =
        // 17.
        return (int) (dpValue * scale + 0.5f);
    }

    /***************************************************************************************
     * 功能描述:根据手机分辨率从Px的单位 转成为dp
     * <p>
     *
     * @param context
     * @param pxValue
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the passed context, not the static one; 17px at density 1.5 gives 11.33 + 0.5,
        // truncated to 11.
        return (int) (pxValue / scale + 0.5f);
    }
}
