/*
 * Response envelope: BaseCallBack branches on code and passes message to onfailure.
 */
package com.welsaro.automarket.seller.app.http.api.model;

public class BaseModel {
	public int code;
	public String message;

	@Override
	public String toString() {
		return "BaseModel [code=" + code + ", message=" + message + "]";
	}

}
