/*
 * Scan result with six string fields, among them a car number, a price and the code.
 */
package com.welsaro.automarket.seller.app.http.api.model.home;

/**
 * 扫码
 * 
 */
public class QRCodeModel {
    public String carNum;
    public String channal;
    public String ordered;
    public String price;
    public String project_name;
    public String qr_code;
}
