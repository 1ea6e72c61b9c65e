/*
 * Static wrapper over one private SharedPreferences file named preference, opened from App.context
 * when the class loads. Typed getters pass straight through, and every setter, remove and clear
 * writes with apply, which is asynchronous. On top sit helpers for the login token, the chosen
 * store id, and the login and store models. The models are stored as JSON through GsonUtils, and
 * saving a model also saves its token or store id under that key.
 */
package com.welsaro.automarket.seller.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welsaro.automarket.seller.app.App;
import com.welsaro.automarket.seller.app.http.api.model.StoreInfoModel;
import com.welsaro.automarket.seller.app.http.api.model.home.LoginModel;
import com.ixmelix.app.lib.utils.LogUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class PreferenceUtils {

    public static final String PREF_NAME = "preference";

    /**
     * Opened in the static initializer, so App.context must already work when this class is first
     * used.
     */
    private static SharedPreferences preference= App.context()
            .getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);

    public static void clear(){
        preference.edit().clear().apply();
    }

    public static boolean contains(String key) {
        return preference.contains(key);
    }

    public static SharedPreferences.Editor edit(){
        return preference.edit();
    }

    public static Map<String, ?> getAll() {
        return preference.getAll();
    }

    public static boolean getBoolean(String key,boolean defValue) {
        return preference.getBoolean(key, defValue);
    }

    public static float getFloat(String key,float defValue) {
        return preference.getFloat(key, defValue);
    }

    public static int getInt(String key,int defValue) {
        return preference.getInt(key, defValue);
    }

    public static long getLong(String key,long defValue) {
        return preference.getLong(key, defValue);
    }

    public static String getString(String key,String defValue) {
        return preference.getString(key, defValue);
    }

    @SuppressLint("NewApi")
	public static Set<String> getStringSet(String key,Set<String> defValues) {
        return preference.getStringSet(key, defValues);
    }

    public static void remove(String key){
        preference.edit().remove(key).apply();
    }

    public static void set(String key,float value){
        preference.edit().putFloat(key, value).apply();
    }

    public static void set(String key,int value){
        preference.edit().putInt(key, value).apply();
    }

    /**
     * Unlike the other setters this one is an instance method, so calling it needs a
     * PreferenceUtils object.
     */
    public void set(String key,long value){
        preference.edit().putLong(key, value).apply();
    }

    public static void set(String key,String value){
        preference.edit().putString(key, value).apply();
    }

    @SuppressLint({ "Override", "NewApi" })
	public static void set(String key,Set<String> values){
        preference.edit().putStringSet(key, values).apply();
    }

    public static void set(String key,boolean value){
        preference.edit().putBoolean(key, value).apply();
    }
    
    /**
     * 保存登录令牌
     * 
     * @param am_token
     */
    public static void setAm_token(String am_token){
    	set(ShareKey.am_token, am_token);
    }
    
    public static String getAm_token(){
    	String am_token = null;
    	// Returns null when the stored token is missing or fails ValidateUtil.isValidate;
    	// otherwise the stored token, which is read again for the log and the return.
    	if(ValidateUtil.isValidate(getString(ShareKey.am_token,null))){
    		LogUtil.e("am_token", getString(ShareKey.am_token,null));
    		am_token = getString(ShareKey.am_token,null);
    	}
    	return am_token;
    }
    
    /**
     * 保存门店信息
     * 
     * @param model
     */
    public static void setStoreInfo(StoreInfoModel model){
    	// An invalid model stores an empty string, which getStroeInfo treats as absent; the saved
    	// store id is left as it was.
    	if (ValidateUtil.isValidate(model)) {
    		String json = GsonUtils.toString(model);
    		setStoreId(model.storeId);
    		set(ShareKey.storeInfo, json);
		}else{
			set(ShareKey.storeInfo,"");
		}
    }
    
    /**
     * 获取门店信息
     */
    public static StoreInfoModel getStroeInfo(){
    	 StoreInfoModel model = null;
    	 String json = getString(ShareKey.storeInfo,null);
    	 // A null or empty string returns null without calling the parser.
    	 if (!TextUtils.isEmpty(json)) {
            model = GsonUtils.parse(json, StoreInfoModel.class);
		}
    	 return model;
    }
    
    /**
     * 保存登录信息
     * 
     * @param model
     */
    public static void setLoginModel(LoginModel model){
    	// A valid model writes its am_token and its JSON; an invalid one sets the JSON to empty
    	// and keeps the saved token.
    	if (ValidateUtil.isValidate(model)) {
    		String loginModel = GsonUtils.toString(model);
    		setAm_token(model.am_token);
    		set(ShareKey.loginModel, loginModel);
		}else{
			set(ShareKey.loginModel,"");
		}
    }
    
    /**
     * 获取登录信息
     */
    public static LoginModel getLoginModel(){
   	 	LoginModel model = null;
   	 	String json = getString(ShareKey.loginModel,null);
   	 	// An empty string left by an invalid save maps to null, so callers need a null check.
   	 	if (!TextUtils.isEmpty(json)) {
   	 		model = GsonUtils.parse(json, LoginModel.class);
   	 	}
   	 	return model;
    }
    
    
    /**
     * 保存选择的门店信息
     * 
     * @param storeId
     */
    public static void setStoreId(String storeId){
    	set(ShareKey.storeId, storeId);
    	
    }
    
    /**
     * 获取选择的门店信息
     */
    public static String getStoreId(){
    	String storeId = null;
    	// Missing or invalid values give null, as in getAm_token.
    	if (ValidateUtil.isValidate(getString(ShareKey.storeId,null))) {
    		 storeId = getString(ShareKey.storeId,null);
		}
    	return storeId;
    	
    }
}
