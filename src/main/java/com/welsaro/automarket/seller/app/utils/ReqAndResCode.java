/*
 * Request and result codes for the QR scan flow, kept as int constants.
 */
package com.welsaro.automarket.seller.app.utils;

public class ReqAndResCode {
	public final static int Req_QR_CODE = 10;
	public final static int Res_QR_CODE_URL = 11;
	public final static int Res_QR_CODE_TEXT = 12;
}
