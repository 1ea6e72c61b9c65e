/*
 * Login result that extends BaseModel with a token, an integer type flag, store and user ids and
 * display fields.
 */
package com.welsaro.automarket.seller.app.http.api.model.home;

import com.welsaro.automarket.seller.app.http.api.model.BaseModel;

/**
 * 登录
 * 
 */
public class LoginModel extends BaseModel {
    public String am_token;
    public int amout_type;
    public String headImg;
    public String nickname;
    public String storeId;
    public String uid;
}
